#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars (classes into the build, androidx.test's into
# the test class path) and makes the app's resources with aapt: the resource package that
# Robolectric loads and the R classes of the plug-in and of the AARs (never com.veldatix.merge.R).
set -e
t=$(realpath "$1"); root=$(realpath "$(dirname "$0")/..")
res=(); pkgs=()
for aar in "$t"/aars/*.aar; do
  n=$(basename "$aar" .aar); d="$t/aar/$n"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  out="$t/classes"; [[ $n == monitor-* || $n == espresso-* ]] && out="$t/test-aars"
  mkdir -p "$out"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
python3 "$root/build/public.py"
mkdir -p "$t/generated-sources/r" "$t/test-aars/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" -A "$root/src/main/assets" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.apk" \
  --custom-package com.naver.glink.android.sdk --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-aars/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.veldatix.merge
PROPS
