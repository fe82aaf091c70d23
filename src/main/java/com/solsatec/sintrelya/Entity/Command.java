/*
 * Plain holder pairing an integer code with a display label.
 */
package com.solsatec.sintrelya.Entity;

public class Command {

    public int code;

    public String label;
}
