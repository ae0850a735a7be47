#!/bin/bash
# Puts the unpacked AARs' classes where javac and surefire see them, then has Debian's aapt
# make R (final ids) for the app and every AAR package, and the resource apk Robolectric loads.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."

T=$(realpath -m "${2:-target}")
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=() PKGS=()
for file in $T/aars/*.aar; do
    if [ ! -d "${file%.aar}" ]; then
        unzip -qo "$file" -d "${file%.aar}"
        # this aapt knows ids only in the <item type="id"> form
        find "${file%.aar}" -path '*/res/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    fi
done
for aar in $T/aars/*/; do
    if [ ! -e "$aar/.classes-unpacked" ]; then
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes >/dev/null
        done
        touch "$aar/.classes-unpacked"
    fi
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && RES+=(-S "$aar/res")
    pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && PKGS+=("$pkg")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK" --extra-packages "$EXTRA" -F $T/resources.ap_
# the stand-in server's address: builds in other directories (developers working side by side)
# each get a loopback address of their own, so that their servers do not share a port
ADDRESS=127.0.0.1
[ "$T" = "$PWD/target" ] || ADDRESS=127.0.0.$(( $(echo "$T" | cksum | cut -d' ' -f1) % 250 + 2 ))
sed "s/^127\.0\.0\.1 /$ADDRESS /" stubs/hosts > $T/hosts
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenmeno.cycling.giant
PROPS
