#!/usr/bin/env bash
# Run from Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR to target/aar-files/; unpacks each to target/aars/<artifactId>-<version>/, then
#  1. puts each AAR's classes.jar (and libs/*.jar) into target/classes, so javac and surefire see them;
#  2. runs Debian's aapt over the app's res/ plus every AAR's res/, writing
#     R.java for the app and for every AAR package (--extra-packages) into target/generated-sources/r,
#     and the compiled resources (resources.arsc, binary XML, manifest) into target/resources.ap_ for Robolectric.
set -euo pipefail
BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
APP_EXTRA_PACKAGES=${3:-}   # more R packages for the app's own resources, colon-separated (e.g. a merged library module)
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS="$TARGET/aars"
CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/r"

[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }
command -v aapt >/dev/null || { echo "missing aapt: apt-get install aapt" >&2; exit 1; }

mkdir -p "$CLASSES" "$GEN" "$AARS"
# unpack each AAR copied by maven-dependency-plugin (copy-dependencies, includeTypes=aar)
for a in "$TARGET"/aar-files/*.aar; do
  [ -f "$a" ] || continue
  d="$AARS/$(basename "$a" .aar)"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    # AAR resources are written for aapt2; make them acceptable to aapt (aapt1):
    #  - <id name="x"/>  ->  <item type="id" name="x"/>   (aapt: "Found tag id where item is expected")
    #  - no format= on android: attrs inside declare-styleable (aapt: 'Attribute "android:translationX" has already been defined')
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    fi
  fi
done
res_args=()
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  # classes of the AAR (AARs carry no R classes: aapt makes them below)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$CLASSES" && jar xf "$j")
  done
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
rm -rf "$CLASSES/META-INF/MANIFEST.MF"

if [ -n "$APP_EXTRA_PACKAGES" ]; then
  IFS=: read -r -a more <<< "$APP_EXTRA_PACKAGES"
  pkgs+=("${more[@]}")
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"
assets=; [ -d "$BASEDIR/src/main/assets" ] && assets="$BASEDIR/src/main/assets"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  ${assets:+-A "$assets"} \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"
