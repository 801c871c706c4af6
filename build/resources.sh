#!/usr/bin/env bash
# Build step (mvn generate-sources): puts the AAR classes on the class paths, makes R.java for the app,
# com.transsion.gamead and the AAR packages with Debian's aapt, packs the resource apk that Robolectric reads,
# and tells Robolectric where it is.
set -euo pipefail
framework="$1"
root=$(pwd)
out="$root/target"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/aapt" "$out/aar/x"
res_args=(-S src/main/res)
packages=com.transsion.gamead
unpack() { # $1 aar, $2 class folder
  local x="$out/aar/x/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  if [ "$2" = "$out/classes" ]; then
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res_args+=(-S "$x/res"); fi
    if [ -s "$x/R.txt" ]; then packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")"; fi
  fi
  return 0
}
for aar in "$out"/aar/main/*.aar; do unpack "$aar" "$out/classes"; done
for aar in "$out"/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$out/test-classes"; done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$out/generated-sources/aapt" -F "$out/resources.ap_" --extra-packages "$packages"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
PROPS
