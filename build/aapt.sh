#!/usr/bin/env bash
# Build step (generate-sources): puts the classes of the AAR libraries on the class path,
# makes R for the app and every library package with Debian's aapt, and writes the
# resource package and the config that Robolectric loads.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
root=$PWD
t=target
mkdir -p $t/classes $t/test-classes $t/aars $t/generated-sources/r $t/assets
main=":$(cat $t/aar-main.txt):"
res=()
packages=()
for aar in $(tr ':' ' ' < $t/aar-test.txt); do
    dir=$t/aars/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 does not read three forms that aapt2 accepts: rewrite them in the unpacked copy
        find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' {} +
        find "$dir" -path '*/res/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    dest=$t/test-classes
    case "$main" in *":$aar:"*) dest=$t/classes;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/$t/assets
android_custom_package=com.zenrovik.courtreservation
PROPS
