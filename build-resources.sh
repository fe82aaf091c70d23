#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after the dependency plugin has written the
# AAR lists: unpacks each AAR's classes onto the class path and makes R and the resource package
# (target/com.solsatec.sintrelya.ap_, read by Robolectric) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

runtime=$(tr ':' '\n' < "$out/aars-runtime.txt")
resdirs=()
packages=()

# unpack AAR $1 and put its jars' classes into folder $2
unpack() {
    local dir="$out/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    aar_dir=$dir
}

for aar in $runtime; do
    unpack "$aar" "$out/classes"
    if [ -d "$aar_dir/res" ]; then
        # aapt v1 rejects the <id name="x"/> shorthand
        find "$aar_dir/res" -path '*/values*/*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        resdirs+=(-S "$aar_dir/res")
    fi
    if [ -s "$aar_dir/R.txt" ]; then
        package=$(grep -o 'package="[^"]*"' "$aar_dir/AndroidManifest.xml" | cut -d'"' -f2)
        # the first commit ships its own androidx.cardview.R
        [ "$package" = androidx.cardview ] || packages+=("$package")
    fi
done

# AARs that only the tests need (androidx.test:monitor for Robolectric)
for aar in $(tr ':' '\n' < "$out/aars-test.txt"); do
    grep -qxF "$aar" <<< "$runtime" || unpack "$aar" "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resdirs[@]}" \
    -A src/main/assets \
    -J "$out/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$out/com.solsatec.sintrelya.ap_"
