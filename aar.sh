#!/bin/bash
# Runs in generate-sources. target/aar/*.aar (copied there by maven-dependency-plugin) are unpacked:
# classes.jar + libs/*.jar -> target/classes, res/ -> aapt -> target/gen/**/R.java (a compile source root) + target/res.ap_
set -e; cd "$(dirname "$0")"; T=target; mkdir -p $T/classes/com/android/tools
res=(); pkgs=
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  if [ -d $d/res ]; then res+=(-S $d/res); pkgs+=:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); fi
done
rm -rf $T/r; mkdir -p $T/r
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$(dpkg -L android-framework-res | grep framework-res.apk)" -J $T/r -F $T/res.ap_
# copy only R.java files whose content changed, so javac reruns exactly when resource ids change
for f in $(cd $T/r && find . -name R.java); do cmp -s $T/r/$f $T/gen/$f || install -D $T/r/$f $T/gen/$f; done
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.belrivik.ecscanner\n' \
  "$PWD/$T/res.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/classes/com/android/tools/test_config.properties
