#!/usr/bin/env bash
# Run by Maven (maven-antrun-plugin) in the initialize phase, after the AARs were copied to
# target/aars/<scope>. Unpacks each AAR's classes onto the class paths, compiles the app's and the
# libraries' resources with Debian's aapt into target/android/resources.apk with R classes for the
# libraries, and tells Robolectric where the manifest and the resources are.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars
unpacked=$target/aar-res

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/android" "$unpacked"

# Classes: compile-scope AARs (and provided ones) onto the main class path, test-scope ones onto
# the test class path.
for scope in compile provided runtime test; do
  [ -d "$aars/$scope" ] || continue
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    out=$unpacked/$name
    [ -f "$out/.done" ] && continue
    rm -rf "$out" && mkdir -p "$out"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$out" 2>/dev/null || true
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$dest"
    done
    # aapt v1 reads neither <id name=".."/> nor the lStar attribute of newer libraries.
    if [ -d "$out/res" ]; then
      find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
    fi
    [ "$scope" = test ] && touch "$out/.test"
    touch "$out/.done"
  done
done

# Resources: the app's, then every main AAR's as overlays, with an R class per library package.
res_args=(-S "$base/src/main/res")
packages=()
for out in "$unpacked"/*/; do
  [ -f "$out/.test" ] && continue
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
  if [ -f "$out/AndroidManifest.xml" ]; then
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

# Debian's framework-res.apk is API 29: it lacks android:dataExtractionRules (API 31), which
# aapt would refuse, so the manifest given to aapt goes without it.
manifest=$target/android/AndroidManifest.xml
sed '/android:dataExtractionRules=/d' "$base/src/main/AndroidManifest.xml" > "$manifest"

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/android/resources.apk"
# The app's own R.java is checked in with its fixed ids; public.xml makes aapt give the same.
rm -f "$target/generated-sources/r/com/obdelio/genopets/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/android/resources.apk
android_custom_package=com.obdelio.genopets
EOF
