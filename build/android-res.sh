#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied every AAR to target/aar/{main,test}/<repository layout>/*.aar.
#
#  1. AAR classes: each AAR's classes.jar (and libs/*.jar) is unzipped into target/classes
#     (compile/runtime-scope AARs) or target/test-classes (AARs that only the tests bring, such
#     as androidx.test:monitor), so that kotlinc, javac and surefire all see them.
#  2. aapt (Debian's, linked against FRAMEWORK_RES) compiles the app's res/ and assets/ plus every
#     AAR's res/ into one resource APK, target/app-res.apk, and writes R.java into
#     target/generated-sources/r for the app's package and every AAR's package (--extra-packages),
#     all with the same ids.
#  3. target/test-classes/com/android/tools/test_config.properties points Robolectric at the
#     resource APK and the manifest (the file the Android Gradle plugin writes for unit tests).
#
# usage: android-res.sh BASEDIR TARGETDIR [FRAMEWORK_RES [EXTRA_APP_R_PACKAGES]]
#   FRAMEWORK_RES: what aapt links against (-I); default Debian's framework-res.apk (API 29 on
#     Debian 12). androidx.core >= 1.7 needs android:lStar (API 31): give the android-all 14 jar.
#   EXTRA_APP_R_PACKAGES: more R classes for the app's own res, ':'-separated.
set -euo pipefail

basedir=$1
target=$2
framework=${3:-/usr/share/android-framework-res/framework-res.apk}
extra_app_packages=${4:-}
manifest=$basedir/src/main/AndroidManifest.xml
res=$basedir/src/main/res
assets=$basedir/src/main/assets
aar_main=$target/aar/main
aar_test=$target/aar/test
r_dir=$target/generated-sources/r
apk=$target/app-res.apk

for tool in aapt unzip; do
  command -v "$tool" >/dev/null ||
    { echo "android-res.sh: no $tool: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "android-res.sh: no $framework (apt-get install android-framework-res)" >&2; exit 1; }

# unzip each copied x.aar into x/ (once per copy) and rewrite aapt2-only syntax that aapt (v1)
# rejects: <id name="a"/> (androidx values files) is <item type="id" name="a"/>
unpack_aars() {
  [ -d "$1" ] || return 0
  local aar dir
  while IFS= read -r aar; do
    dir=${aar%.aar}
    [ "$dir/.unpacked" -nt "$aar" ] && continue
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.unpacked"
  done < <(find "$1" -name '*.aar')
}

aar_dirs() { [ -d "$1" ] && find "$1" -name '*.aar' | sort | sed 's/\.aar$//' || true; }

unpack_classes() { # AAR dir, destination; META-INF stays (Kotlin reads META-INF/*.kotlin_module)
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

mkdir -p "$target/classes" "$target/test-classes" "$r_dir"
unpack_aars "$aar_main"
unpack_aars "$aar_test"

res_args=()
[ -d "$res" ] && res_args+=(-S "$res")
packages=()
while IFS= read -r dir; do
  unpack_classes "$dir" "$target/classes"
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  # several AARs can share one package (support-vector-drawable, animated-vector-drawable)
  if [ -n "$pkg" ] && [[ " ${packages[*]} " != *" $pkg "* ]]; then packages+=("$pkg"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done < <(aar_dirs "$aar_main")

# AARs that only the tests bring: their classes go to test-classes, their res nowhere
while IFS= read -r dir; do
  [ -d "$aar_main/${dir#"$aar_test"/}" ] || unpack_classes "$dir" "$target/test-classes"
done < <(aar_dirs "$aar_test")

# the support library and androidx define the same attrs: keep the first definition of each
aar_res=()
for arg in "${res_args[@]}"; do [[ $arg == "$aar_main"* ]] && aar_res+=("$arg"); done
python3 "$(dirname "$0")/dedupe-attrs.py" "${aar_res[@]}"

extra=$(IFS=:; echo "${packages[*]}")
[ -n "$extra_app_packages" ] && extra="${extra:+$extra:}$extra_app_packages"
extra_args=()
[ -n "$extra" ] && extra_args=(--extra-packages "$extra")
asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")

# app res first: with several -S the first definition wins; --auto-add-overlay lets the
# later (library) directories add resources the app does not define
rm -rf "${r_dir:?}"/* "$apk"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" "${extra_args[@]}" \
  -J "$r_dir" -F "$apk"

app_pkg=$(manifest_package "$manifest")
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_pkg
EOF

echo "android-res.sh: $apk; R for $app_pkg and ${#packages[@]} AAR packages${extra_app_packages:+ and $extra_app_packages}"
