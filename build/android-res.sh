#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class paths,
# links the app's and the AARs' resources with Debian's aapt into target/resources.ap_, writes R
# for the manifest package and the extra packages, and the test config that Robolectric reads.
# Usage: build/android-res.sh TARGET_DIR EXTRA_R_PACKAGES
set -euo pipefail
target=$1
extra=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack AAR_ROOT CLASSES_DIR
    mkdir -p "$2"
    for aar in "$1"/*/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then
                # exit code 11: the jar has no manifest to leave out
                unzip -qq -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]
            fi
        done
    done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

# aapt v1 does not read some newer resource forms: rewrite them in the unpacked copies.
res_args=()
for res in "$target"/aars/main/*/*/res; do
    find "$res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    find "$res" -path '*/values*/*.xml' -exec perl -0pi -e \
        's{(<declare-styleable.*?</declare-styleable>)}{ (my $s = $1) =~ s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; $s }gse' {} +
    find "$res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$res")
done

packages=$extra
for rtxt in "$target"/aars/main/*/*/R.txt; do
    [ -s "$rtxt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$(dirname "$rtxt")/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
done

gen="$target/generated-sources/aapt"
mkdir -p "$gen" "$base/src/main/assets"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$gen" --extra-packages "$packages" \
    -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$config/test_config.properties"
