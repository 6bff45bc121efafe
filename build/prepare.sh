#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <build dir>/aars, puts their classes on the
# class path (<build dir>/classes), then runs Debian's aapt over the app's and the AARs' resources: it
# writes R for every package and the resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/aar" "$out/classes" "$out/assets" "$out/generated-sources/r" "$out/test-config/com/android/tools"
resdirs=(-S "$top/src/main/res")
packages=com.alveno.blemeshlib
for f in "$out"/aars/*.aar; do
  name=$(basename "$f" .aar)
  dir="$out/aar/$name"
  if [ ! -d "$dir" ]; then
    unzip -qo "$f" -d "$dir"
    # androidx.test:monitor is for the tests alone: surefire adds its classes.jar
    if [ "$name" != androidx.test.monitor-1.8.0 ]; then
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
      done
      [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$out/assets/"
    fi
  fi
  [ "$name" != androidx.test.monitor-1.8.0 ] || continue
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    resdirs+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
rm -f "$out/classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${resdirs[@]}" \
  -A "$out/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.alveno.blemesh
PROPS
