#!/usr/bin/env bash
# Maven helper, run by exec-maven-plugin in generate-sources:
#  1. unzip every AAR that maven-dependency-plugin copied to AAR_DIR / TEST_AAR_DIR into a dir of its own;
#  2. put each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     CLASSES_DIR (main AARs) or TEST_CLASSES_DIR (test-scope AARs, e.g. androidx.test:monitor);
#  3. run Debian's aapt over the app's res/ plus every AAR's res/ (as overlays), writing R.java for
#     the app package, every AAR package that needs one and EXTRA_PKGS (--extra-packages), and a
#     resource apk (resources.arsc + binary manifest + res/ + assets/) that Robolectric loads.
# usage: android-res.sh MANIFEST APP_RES APP_ASSETS AAR_DIR TEST_AAR_DIR CLASSES_DIR TEST_CLASSES_DIR GEN_DIR OUT_APK FRAMEWORK_APK [EXTRA_PKGS]
set -euo pipefail
manifest=$1 appres=$2 appassets=$3 aardir=$4 testaardir=$5 classes=$6 testclasses=$7 gendir=$8 apk=$9 framework=${10} own=${11:-}

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

has_files() { [ -n "$(find "$1" -type f -print -quit 2>/dev/null)" ]; }

overlays=() assets=() pkgs=(${own//:/ })
if [ -d "$appassets" ]; then assets+=(-A "$appassets"); fi

prep() { # AAR_DIR CLASSES_DEST MAIN(yes|no)
  local aar d j pkg
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    [ "$3" = yes ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if has_files "$d/res"; then overlays+=(-S "$d/res"); fi
    if has_files "$d/assets"; then assets+=(-A "$d/assets"); fi
    # an R class is needed for every AAR that ships res/ or whose code refers to its own R
    if has_files "$d/res" || { [ -f "$d/classes.jar" ] &&
         { unzip -p "$d/classes.jar" 2>/dev/null || true; } | grep -aqF "${pkg//.//}/R\$"; }; then
      pkgs+=("$pkg")
    fi
  done
}
prep "$aardir" "$classes" yes
prep "$testaardir" "$testclasses" no
extra=$(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | sort -u | paste -sd: -)

rm -rf "$gendir"
mkdir -p "$gendir" "$(dirname "$apk")"
echo "aapt: app res + $(( ${#overlays[@]} / 2 )) AAR res overlays; --extra-packages $extra"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$appres" "${overlays[@]}" "${assets[@]}" \
  -I "$framework" -J "$gendir" -F "$apk" \
  ${extra:+--extra-packages "$extra"}
