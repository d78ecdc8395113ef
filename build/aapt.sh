#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars, puts their classes in target/android/classes,
# compiles src/main/res with their resources into the resource apk that Robolectric loads (found through
# com/android/tools/test_config.properties) and compiles their R classes. The app's R is the committed one.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
rm -rf "$out"
mkdir -p "$out/aar" "$out/gen" "$out/classes/com/android/tools"
res=()
packages=()
for aar in target/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out/classes"; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/gen" -F "$out/resources.apk"
rm -r "$out/gen/br"
javac -nowarn -d "$out/classes" $(find "$out/gen" -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$PWD/$out/resources.apk" "$PWD/src/main/AndroidManifest.xml" > "$out/classes/com/android/tools/test_config.properties"
