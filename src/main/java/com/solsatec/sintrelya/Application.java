package com.solsatec.sintrelya;

/**
 * The app's Application class, named in the manifest; FullscreenActivity keeps a reference to it.
 */
public class Application extends android.app.Application {
}
