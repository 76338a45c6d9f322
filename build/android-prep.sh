#!/usr/bin/env bash
# Android build step for Maven (called by antrun in generate-sources), given the build directory and
# the project's:
#  1. unpacks each AAR copied to target/aars/{main,test} and merges its classes (classes.jar, libs/*.jar)
#     into target/aar-classes/{main,test};
#  2. runs Debian's aapt over src/main/res and the AARs' res: R.java for the app and, with the same ids,
#     for each library package (as the Android build does), plus the resource package for Robolectric;
#  3. writes the merged manifest (the app's, plus ComponentActivity from ui-test-manifest for Compose tests)
#     and com/android/tools/test_config.properties, where Robolectric looks for them.
set -euo pipefail
target=$1
base=$2
framework=/usr/share/android-framework-res/framework-res.apk
merged="$target/merged"
config="$target/test-classes/com/android/tools"
mkdir -p "$merged" "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$merged/AndroidManifest.xml
android_resource_apk=$merged/resources.ap_
android_custom_package=com.pelvalio.yoyowords
PROPS
# nothing to do when the resource package is newer than what it is made from
if [ -e "$merged/resources.ap_" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" \
    "$base/pom.xml" "$0" -newer "$merged/resources.ap_" | head -n 1)" ]; then
  exit 0
fi
packages=()
res_args=()
for scope in main test; do
  out="$target/aar-classes/$scope"
  rm -rf "$out" && mkdir -p "$out"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      # aapt knows the framework of API 29: drop the resources that only later versions read
      # (android:lStar is API 31), and write ids in aapt's older form
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)\(-.*\)?$' -exec rm -rf {} +
      find "$dir/res" -name '*.xml' -path '*/values*' \
        -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
r="$target/generated-sources/r"
rm -rf "$r" && mkdir -p "$r"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  "$base/src/main/AndroidManifest.xml" > "$merged/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$r" -M "$merged/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" -I "$framework" \
  -F "$merged/resources.ap_" 2>&1 | grep -v 'warning' || true
[ -s "$r/com/pelvalio/yoyowords/R.java" ] || { echo "aapt made no R.java" >&2; rm -f "$merged/resources.ap_"; exit 1; }
