#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, applies the three text fixes aapt v1
# needs, compiles src/main/res with them into target/resources.ap_ and R.java for every R package the code
# names, puts the AARs' classes on the class path and writes the config Robolectric reads.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
t="$base/target"
gen="$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-aar-classes" "$gen" "$t/test-classes/com/android/tools"
resargs=(-S "$base/src/main/res")
pkgs="app.res:app.seltarix:app.ui:app.view:com.mibezo.ratelib:bannerview:screenrecorder.videorecorder.rec.video.screen.recorder"
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  fi
  # androidx.test:monitor is for tests only.
  case "$name" in
    monitor-*) dest="$t/test-aar-classes" ;;
    *) dest="$t/classes" ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
    p=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${resargs[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$pkgs" \
  -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.solvavan.screenshot
PROPS
