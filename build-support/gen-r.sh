#!/usr/bin/env bash
# Run by Maven (generate-sources). Needs Debian's aapt + android-framework-res and prepare-aars.sh's .aars/.
# Links src/main/res plus every AAR's res into one resource APK, writes R.java for the app package and
# every AAR package plus BuildConfig (VERSION_NAME = $1, the pom version), and points Robolectric at the APK through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
OUT=target/generated-sources/r; TC=target/test-classes/com/android/tools
rm -rf "$OUT"; mkdir -p "$OUT" "$TC" target/test-manifest
S=(-S src/main/res); P=()
for lib in .aars/libs/*/; do
  [ -d "$lib/res" ] && S+=(-S "$lib/res")
  [ -s "$lib/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
# Robolectric (binary resources) reads the manifest compiled into the APK and merges nothing: add what ui-test-manifest's AAR would contribute
sed 's#</application>#  <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n  </application>#' \
  src/main/AndroidManifest.xml > target/test-manifest/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M target/test-manifest/AndroidManifest.xml "${S[@]}" -I "$FW" -J "$OUT" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F target/resources.ap_
mkdir -p "$OUT/com/calvorix/mobileclient"
printf 'package com.calvorix.mobileclient;\n\npublic final class BuildConfig {\n  public static final String VERSION_NAME = "%s";\n}\n' "$1" \
  > "$OUT/com/calvorix/mobileclient/BuildConfig.java"
cat > "$TC/test_config.properties" <<EOP
android_merged_manifest=$PWD/target/test-manifest/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.calvorix.mobileclient
EOP
