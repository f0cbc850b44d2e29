#!/usr/bin/env bash
# Compiles the Android resources with Debian's aapt (v1):
#  - R.java for the app package and for every AAR that has resources (-> target/generated-sources/r)
#  - resources packaged into target/android/resources.ap_ for Robolectric's binary resource mode
#  - merged assets dir and test_config.properties for Robolectric
#  - unzips the AARs that maven-dependency-plugin copied to target/aar-files
# Usage: aapt.sh <project basedir> <test-config output dir>
set -euo pipefail
base=$1
testcfg=${2:-$base/target/generated-test-resources/android}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
t=$base/target; aars=$t/aars; gen=$t/generated-sources/r; out=$t/android
manifest=$base/src/main/AndroidManifest.xml
# R ids are constants inlined where they are used: when R changes, javac's own change check does not
# see it (the R sources are compiled apart), so its record is dropped to make it compile all again
rsum() { { find "$gen" -name R.java -exec md5sum {} + 2>/dev/null || true; } | sort | md5sum; }
old_r=$(rsum)
rm -rf "$gen" "$out" "$aars"; mkdir -p "$gen" "$out/assets" "$testcfg" "$aars" "$t/classes"
fwattrs=$t/framework-attrs.txt
aapt dump resources "$fw" | sed -n 's|.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*|\1|p' | sort -u > "$fwattrs"
# unzip every AAR copied by maven-dependency-plugin; its classes go to target/classes
for f in "$t"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
  done
  # res dirs for API 30+ (e.g. values-v31, color-v31) can't link against framework-res (API 29)
  [ -d "$d/res" ] && find "$d/res" -mindepth 1 -maxdepth 1 -type d | { grep -E -- '-v(3[0-9]|[4-9][0-9])(-|$)' || true; } | xargs -r rm -rf
  # aapt2-only syntax that aapt (v1) rejects, and android: attrs newer than framework-res
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec perl "$base/build/aapt-sanitize.pl" "$fwattrs" {} +
  # aapt (v1) needs an id declared before "@id/x" is used: declare it where it is used
  [ -d "$d/res" ] && find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
done
# test-only AARs (in aar-files-test but not in aar-files): classes go to target/test-classes
mkdir -p "$t/aars-test" "$t/test-classes"
for f in "$t"/aar-files-test/*.aar; do
  [ -f "$f" ] || continue
  [ -f "$t/aar-files/$(basename "$f")" ] && continue
  d=$t/aars-test/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/test-classes"
  done
done
# merged manifest (app + every AAR manifest): Firebase's FirebaseInitProvider and
# ComponentDiscoveryService registrars, library activities/services/receivers
python3 "$base/build/merge-manifest.py" "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml" \
  $(ls "$aars"/*/AndroidManifest.xml "$t"/aars-test/*/AndroidManifest.xml 2>/dev/null)
manifest=$out/AndroidManifest.xml
pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(pkg_of "$manifest")
sargs=(); pkgs=()
# aapt (v1) has no 'navigation' resource type: stage src/main/res, move navigation*/ graphs to
# xml*/, rewrite @navigation/ references to @xml/, and add an R.navigation alias class below
appres=$t/res-app; navs=()
rm -rf "$appres"
if [ -d "$base/src/main/res" ]; then
  cp -r "$base/src/main/res" "$appres"
  for nd in "$appres"/navigation*; do
    [ -d "$nd" ] || continue
    q=${nd#"$appres"/navigation}; mkdir -p "$appres/xml$q"
    for f in "$nd"/*.xml; do navs+=("$(basename "$f" .xml)"); mv "$f" "$appres/xml$q/"; done
    rmdir "$nd"
  done
  [ ${#navs[@]} -gt 0 ] && find "$appres" -name '*.xml' -exec perl -pi -e 's/\@navigation\//\@xml\//g' {} +
  # aapt (v1) needs an id declared before "@id/x" is used (aapt2 does not): declare it where used
  find "$appres" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  sargs+=(-S "$appres")
fi
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/assets/"
for d in "$aars"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(pkg_of "$d/AndroidManifest.xml")
  [ -d "$d/res" ] && sargs+=(-S "${d%/}/res")
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$out/assets/"
  # an R class only for libraries that declare resources (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
done
# com.qualaza.bannerlibrary: the banner and account code of the app reads its own R
extra=$(printf '%s\n' "${pkgs[@]}" com.qualaza.bannerlibrary | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" "${sargs[@]}" -A "$out/assets" \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
# library bytecode reads its R fields at run time: add what R.txt names but aapt did not generate
python3 "$base/build/complete-r.py" "$gen" "$app_pkg" "$aars"
if [ ${#navs[@]} -gt 0 ]; then
  rj=$gen/${app_pkg//.//}/R.java
  body=$(printf '%s\n' "${navs[@]}" | sort -u | awk '{print "    public static final int " $1 " = R.xml." $1 ";"}')
  perl -0pi -e 's/\}\s*\z//' "$rj"
  printf '  public static final class navigation {\n%s\n  }\n}\n' "$body" >> "$rj"
fi
[ "$(rsum)" = "$old_r" ] || rm -rf "$t/maven-status/maven-compiler-plugin/compile/java-compile"
mkdir -p "$testcfg/com/android/tools"
cat > "$testcfg/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$manifest
android_merged_assets=$out/assets
android_custom_package=$app_pkg
PROPS
echo "aapt: $(printf '%s\n' "${sargs[@]}" | grep -vc '^-S$') res dirs, R for $app_pkg + ${#pkgs[@]} library packages"
