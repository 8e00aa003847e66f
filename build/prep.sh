#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): puts the sources that build (all but build/excluded.txt) in
# target/src, unzips the AARs that maven-dependency-plugin copied to target/aar/{main,test} and puts their
# classes on the class path (target/classes, target/test-classes), links the app's and the libraries'
# resources with Debian's aapt against the API 29 framework into target/resources.ap_ and the R classes,
# and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=$PWD/target AAR=$PWD/target/aar FW=/usr/share/android-framework-res/framework-res.apk
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

rm -rf "$OUT/src" && cp -r src/main/java "$OUT/src" && { [ ! -d stubs/app ] || cp -r stubs/app/. "$OUT/src"; }
grep -v '^#' build/excluded.txt | while read -r f; do [ -n "$f" ] && rm "$OUT/src/$f"; done

for a in "$AAR"/main/*.aar "$AAR"/test/*.aar; do
  # the test copy holds the main AARs too
  case $a in "$AAR"/test/*) [ -f "$AAR/main/${a##*/}" ] && { rm -f "$a"; continue; } ;; esac
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d" "$AAR/.done"; unzip -qo "$a" -d "$d"; rm -rf "$d/jni" "$d/lint.jar"
  fi
done
if [ ! -f "$AAR/.done" ]; then
  for scope in main test; do
    dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
    mkdir -p "$dest"
    for j in "$AAR/$scope"/*/classes.jar "$AAR/$scope"/*/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x META-INF/MANIFEST.MF '*module-info.class'
    done
  done
  # aapt v1 knows the API 29 framework only: drop the libraries' v30+ resources, rewrite the rest
  find "$AAR" -mindepth 4 -maxdepth 4 -type d -path '*/res/*' -regex '.*-v[3-9][0-9]\(-.*\)?' -exec rm -rf {} +
  aapt dump resources "$FW" | sed -n 's/.* android:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sort -u > "$OUT/fw-names.txt"
  python3 build/aapt1.py res "$OUT/fw-names.txt" "$AAR"/*/*/res
  touch "$AAR/.done"
fi

RES=(-S src/main/res) PKGS=(com.m360.android.forum com.m360.android.login com.m360.android.player com.m360.android.search com.m360.android.design)
for d in "$AAR"/*/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
GEN=$OUT/generated-sources/r
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${RES[@]}" -I "$FW" \
  -F "$OUT/resources.ap_" -J "$GEN" --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" \
  --output-text-symbols "$OUT"
python3 build/aapt1.py r "$OUT/R.txt" "$GEN" "$AAR"/*/*/R.txt

mkdir -p "$OUT/test-classes/com/android/tools"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_resource_apk=$OUT/resources.ap_" \
  "android_merged_assets=$PWD/src/main/assets" "android_custom_package=$APP" \
  > "$OUT/test-classes/com/android/tools/test_config.properties"
