#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the AARs were copied to target/aars.
# Puts each AAR's classes.jar into target/classes, links the app's and the AARs' resources with
# Debian's aapt into target/app.ap_ with R classes in target/generated-sources/r, and tells
# Robolectric where the linked resources and the manifest are.
set -euo pipefail
framework_res="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
target="$root/target"
manifest="$root/src/main/AndroidManifest.xml"

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then
        res_dirs+=(-S "$dir/res")
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
    # src/main/java holds androidx.cardview's R; a generated one would clash with it.
    if [ "$package" != "androidx.cardview" ]; then
        packages+=("$package")
    fi
done
packages+=(com.garritro.watchcore com.garritro.ads com.garritro.core)

aapt package -f -m --auto-add-overlay \
    -M "$manifest" -S "$root/src/main/res" "${res_dirs[@]}" \
    -I "$framework_res" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/app.ap_"

package=$(grep -o 'package="[^"]*"' "$manifest" | head -n 1 | cut -d '"' -f 2)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app.ap_
android_merged_manifest=$manifest
android_custom_package=$package
EOF
