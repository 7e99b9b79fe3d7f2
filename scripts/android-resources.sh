#!/usr/bin/env bash
# Part of the build (Maven runs it after copying the AARs into target/aar):
# puts each AAR's classes.jar and libs/*.jar on the class path (target/classes), then makes the R classes
# and the resource APK that Robolectric reads from src/main/res and the AARs' res/ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r target/aar-res target/test-classes/com/android/tools
res=(-S src/main/res)
packages=uk.co.quanoren.acs:uk.co.quanoren.iap
for file in target/aar/*.aar; do
  name=$(basename "$file" .aar) aar=target/aar/$(basename "$file" .aar)/
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d target/classes
  done
  [ -d "$aar"res ] || continue
  # Debian's aapt reads <id name="x"/> in values files only as <item type="id" name="x"/>.
  rm -rf "target/aar-res/$name" && cp -r "$aar"res "target/aar-res/$name"
  find "target/aar-res/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "target/aar-res/$name")
  packages+=:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.pelvidor
PROPS
