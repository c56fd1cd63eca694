#!/usr/bin/env bash
# scripts/aar-res.sh <target dir> <basedir> <app package> <extra R packages a:b:c>   (Maven: generate-sources)
# Puts each AAR's classes on the class path and has aapt write R, the resource apk and Robolectric's test_config.
set -euo pipefail; T=$1; B=$2; PKG=$3; EXTRA=$4; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
A="$B/src/main/assets"; [ -d "$A" ] || { A="$T/no-assets"; mkdir -p "$A"; }
RES=()
for aar in "$T"/aar/*.aar; do   # put there by dependency:copy-dependencies
  d="$T/aar-x/$(basename "$aar" .aar)"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" \
  "${RES[@]}" -A "$A" -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --custom-package "$PKG" --extra-packages "$EXTRA"
printf '%s\n' "android_merged_manifest=$B/src/main/AndroidManifest.xml" "android_resource_apk=$T/resources.ap_" \
  "android_merged_assets=$A" "android_custom_package=$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
