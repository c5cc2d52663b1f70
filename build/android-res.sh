#!/usr/bin/env bash
# Run by the pom (maven-antrun-plugin, phase generate-sources). Maven resolves AARs (<type>aar</type>)
# but leaves them off every class path: javac and surefire never see their classes. This script:
#   1. unpacks every .aar of the runtime scope (RUNTIME_AARS, ':'-separated, from
#      dependency:build-classpath) into $AAR_DIR/<name>/ and copies its
#      classes.jar (+ libs/*.jar) into $CLASSES_DIR (target/classes): javac and surefire see them;
#      AARs only in test scope (TEST_AARS minus RUNTIME_AARS, e.g. androidx.test:monitor that
#      Robolectric brings) go to $TEST_CLASSES_DIR (target/test-classes) instead;
#   2. runs Debian's aapt (v1) over the app's res/ plus every AAR's res/ (overlays), writing
#      R.java for the app package and, through --extra-packages, an R class for every AAR package
#      (library code such as RecyclerView's constructor reads androidx.recyclerview.R.styleable...),
#      and one resources apk (binary manifest + resources.arsc + res/) for Robolectric.
set -euo pipefail
: "${AAPT:=aapt}" "${RUNTIME_AARS?}" "${TEST_AARS?}" "${FRAMEWORK_RES:?}" "${MANIFEST:?}" "${RES_DIR:?}"
: "${AAR_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${R_DIR:?}" "${RES_APK:?}"

command -v "$AAPT" >/dev/null || { echo "error: $AAPT not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "error: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "error: unzip not found: apt-get install -y unzip" >&2; exit 1; }

mkdir -p "$AAR_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$R_DIR" "$(dirname "$RES_APK")"

# unpack <file.aar> -> prints the directory (re-unpacked only when the .aar is newer)
unpack() {
  local aar=$1 d
  d="$AAR_DIR/$(basename "$aar" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt v1 predates the short form <id name="x"/> that newer AARs (activity, lifecycle,
      # savedstate) use: write it the long way.
      grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
      # Debian's framework-res.apk is API 29; core >= 1.7 declares <attr name="android:lStar"/>
      # (API 31) in the ColorStateListItem styleable, which aapt rejects. Rename it to a local attr
      # whose R field keeps the same name (ColorStateListItem_android_lStar) so core's code links.
      grep -rl 'name="android:lStar"' "$d/res" | xargs -r sed -i \
        's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g'
    fi
    touch "$d/.unpacked"
  fi
  printf '%s\n' "$d"
}

# copy an unpacked AAR's jars' classes into a class directory
classes_into() {
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
}

shopt -s nullglob
declare -A runtime_aars=()
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
res_args=(-S "$RES_DIR")
extra=()

IFS=: read -ra rt <<< "$RUNTIME_AARS"
for f in "${rt[@]}"; do
  [[ "$f" == *.aar ]] || continue
  runtime_aars["$f"]=1
  d=$(unpack "$f")
  classes_into "$d" "$CLASSES_DIR"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && extra+=("$pkg")
  fi
done

IFS=: read -ra tc <<< "$TEST_AARS"
for f in "${tc[@]}"; do
  [[ "$f" == *.aar ]] && [ -z "${runtime_aars[$f]:-}" ] || continue
  classes_into "$(unpack "$f")" "$TEST_CLASSES_DIR"
done

extra_pkgs=$( ((${#extra[@]})) && printf '%s\n' "${extra[@]}" | sort -u | paste -sd: - || true)

# -S order matters: the first directory wins; the AARs' res dirs are overlays (--auto-add-overlay
# lets them add resources the app does not have).
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" \
  ${extra_pkgs:+--extra-packages "$extra_pkgs"} \
  -J "$R_DIR" -F "$RES_APK"
