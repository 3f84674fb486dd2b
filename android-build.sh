#!/usr/bin/env bash
# The Android part of the build, run by Maven (generate-sources): fetches Capacitor's Android library
# from npm, puts each AAR's classes on the class path and links the app's, Capacitor's and the AARs'
# resources into one apk with Debian's aapt, which also writes R for Capacitor and the AAR packages.
set -euo pipefail
cd "$(dirname "$0")"
t=target
cap=$t/capacitor/capacitor/src/main
if [ ! -d "$cap" ]; then
  (cd $t && npm pack -q @capacitor/android@6.2.1 >/dev/null && mkdir -p capacitor && tar xzf capacitor-android-6.2.1.tgz -C capacitor --strip-components 1)
fi
res=(-S src/main/res -S $cap/res)
packages=com.getcapacitor.android
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  case $aar in */main/*) classes=$t/classes ;; *) classes=$t/test-classes ;; esac
  unzip -q -o "$d/classes.jar" -d $classes
  [[ $aar == */main/* && -d $d/res ]] || continue
  # aapt v1 knows ids declared as <item type="id">, not aapt2's <id> tag.
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' {} +
  res+=(-S "$d/res")
  package=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  # The committed androidx.coordinatorlayout.R stays as it is.
  [ "$package" = androidx.coordinatorlayout ] || packages+=:$package
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $cap/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.apk -m -J $t/generated-sources/r \
  --custom-package com.getcapacitor.android --extra-packages $packages
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welmenix.cloudbankin
EOF
