#!/bin/bash
# Builds the resource table (target/resources.ap_) with aapt and writes the file through which
# Robolectric finds it. Called by Maven at generate-sources: build/aapt.sh <framework-res.apk>
set -e
cd "$(dirname "$0")/.."
base=$(pwd)
target="${BUILD_DIR:-$base/target}"
python3 build/pin.py "$base"
mkdir -p "$target/test-classes/com/android/tools"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${assets[@]}" -I "$1" \
    --auto-add-overlay -F "$target/resources.ap_"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=com.lanvelix.cyberpay.ui"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$base/src/main/assets"; fi
} > "$target/test-classes/com/android/tools/test_config.properties"
