#!/usr/bin/env bash
# Builds the app's R, the library R classes and the resource apk (target/resources.ap_) with Debian's aapt,
# and puts every AAR's classes on the class path (target/classes). Run by Maven at generate-sources.
set -euo pipefail
T=target
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2; exit 1; }
inputs=(pom.xml "$0" src/main/AndroidManifest.xml src/main/res "$T/aar-files")
[ -d src/main/assets ] && inputs+=(src/main/assets)
if [ -f "$T/resources.ap_" ] && [ -d "$T/generated-sources/r" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$T/resources.ap_" -print -quit)" ]; then
  echo "android resources up to date"; exit 0
fi
rm -rf "$T/aar" "$T/generated-sources/r" "$T/aapt-extra-res"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/aapt-extra-res/values"
res_args=(); res_dirs=(); pkgs=()
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); res_dirs+=("$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
if [ ${#res_dirs[@]} -gt 0 ]; then
  find "${res_dirs[@]}" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
fi
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "${res_dirs[@]}" | sed 's#@+id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/aapt-extra-res/values/aapt_ids.xml"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=(); [ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -S "$T/aapt-extra-res" \
  "${assets[@]}" \
  -J "$T/generated-sources/r" "${extra[@]}" \
  -F "$T/resources.ap_"
# Library R classes as empty subclasses of the app's R classes: same ids, far less to compile.
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
app_r="$T/generated-sources/r/${app_pkg//.//}/R.java"
types=$(sed -n 's/^    public static final class \([a-z_]*\) {/\1/p' "$app_r")
sed -i -E 's/^    public static final class ([a-z_]+) \{/    public static class \1 {/' "$app_r"
for p in "${pkgs[@]}"; do
  [ "$p" = "$app_pkg" ] && continue
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app_pkg.R.$t {}"; done
    echo "}"; } > "$T/generated-sources/r/${p//.//}/R.java"
done
