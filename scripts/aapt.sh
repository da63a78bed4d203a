#!/usr/bin/env bash
# Runs Debian aapt (v1) over the app's res + every AAR's res, generates R.java
# (app package + --extra-packages for every AAR with resources), writes
# target/aapt/resources.ap_ for Robolectric, and puts the AARs' classes.jar
# contents on the classpath (main AARs -> target/classes, test AARs -> target/test-classes).
# Usage: scripts/aapt.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=${1:-.}
OUT=${2:-$BASE/target}
AARS=$OUT/aar
GEN=$OUT/generated-sources/r
AAPT_OUT=$OUT/aapt
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

rm -rf "$GEN" "$AAPT_OUT"
mkdir -p "$GEN" "$AAPT_OUT" "$OUT/classes" "$OUT/test-classes"

# explode each copied .aar (maven-dependency-plugin has no 'aar' unarchiver)
for scope in main test; do
  for a in "$AARS/$scope"/*.aar; do
    [ -f "$a" ] || continue
    # aar/test holds every AAR; keep only the test-only ones
    if [ "$scope" = test ] && [ -f "$AARS/main/$(basename "$a")" ]; then rm -f "$a"; continue; fi
    d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    # Rewrite aapt2-isms that aapt v1 rejects:
    #  - <id name="x"/>                       -> <item type="id" name="x"/>
    #  - <attr format=".." name="android:x"/>  -> <attr name="android:x"/>  (re-declaring a framework attr)
    #  - forward refs "@id/x" in layouts/xml   -> "@+id/x"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  done
done

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AARS"/main/*/; do
  [ -d "$d" ] || continue
  if [ -f "$d/classes.jar" ]; then
    unzip -qqo "$d/classes.jar" -d "$OUT/classes"
  fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$OUT/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "${d%/}/res")
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
for d in "$AARS"/test/*/; do
  [ -d "$d" ] || continue
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$OUT/test-classes"
done

# the common library's own R classes
pkgs+=(com.fenvolia.common com.fenvolia.trial com.fenvolia.retrofit)

rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay "${extra[@]}" \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$AAPT_OUT/resources.ap_"

# Robolectric "build system API" config, read from the test classpath. Robolectric 4.18.1
# (DefaultManifestFactory) only reads these three keys; android_merged_resources/_assets are ignored.
ABS_BASE=$(cd "$BASE" && pwd); ABS_OUT=$(cd "$OUT" && pwd)
APP_PKG=$(tr '\n' ' ' < "$BASE/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ABS_BASE/src/main/AndroidManifest.xml
android_resource_apk=$ABS_OUT/aapt/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt: ${#res_args[@]} res args, packages: ${pkgs[*]}"
