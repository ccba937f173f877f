#!/usr/bin/env bash
# Build step (called by pom.xml): unpacks the AARs that Maven copied out, puts their classes
# on the class path (test-only AARs on the test class path), and runs Debian's aapt over the
# app's and the AARs' resources. It writes the R sources, the resources .ap_ file and the
# config that Robolectric reads from the test class path.
set -euo pipefail
base=$1
target=$2
work=$target/aar/unpacked
gen=$target/generated-sources/r
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    out=$target/test-classes
    if [ -f "$target/aar/main/$name.aar" ]; then
        out=$target/classes
        if [ -d "$dir/res" ]; then
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$out"
        fi
    done
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.midevex.faceedittwo
PROPS
