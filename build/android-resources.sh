#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin listed, puts
# their classes on the class path (the test-only ones in test-classes), and compiles the app's
# resources with theirs through Debian's aapt into R and the resource APK that Robolectric reads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aars $t/aar-ids $t/generated-sources/r
mkdir -p $t/aars $t/aar-ids/values $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
main=":$(cat $t/aars-main.txt):"
res=(-S src/main/res)
packages=()
for aar in $(tr ':' ' ' < $t/aars-test.txt); do
  dir=$t/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  out=$t/test-classes
  [[ $main == *":$aar:"* ]] && out=$t/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  [[ $out == $t/classes ]] || continue
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -f "src/main/java/${package//.//}/R.java" ] || packages+=("$package")
  if [ -d "$dir/res" ]; then
    # aapt 10 rejects three aapt2-only forms: rewrite them.
    find "$dir/res" -name '*.xml' -exec perl -pi -e \
      's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
       s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
       s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g' {} +
    res+=(-S "$dir/res")
  fi
done
# Every id that the resources use is declared once, so that @id/x may come before @+id/x.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  for d in "${res[@]}"; do [ "$d" = -S ] || grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$d" || true; done \
    | sed -E 's#@\+?id/##' | sort -u | sed -E 's#(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > $t/aar-ids/values/ids.xml
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" -S $t/aar-ids --extra-packages "$extra" -J $t/generated-sources/r -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2)
PROPS
