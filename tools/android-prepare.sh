#!/usr/bin/env bash
# The Android part of the Maven build (phase generate-sources), without Gradle or the Android SDK.
# Needs Debian's aapt, android-framework-res and unzip (apt-get install -y aapt android-framework-res unzip).
#
# usage: android-prepare.sh <build dir> <AndroidManifest.xml> <res dir> [<assets dir>]
# environment (all optional): ANDROID_FRAMEWORK_RES (framework-res.apk for aapt -I), ANDROID_MIN_SDK,
#   ANDROID_TARGET_SDK (put into the manifest when it has no <uses-sdk>, as Gradle did from build.gradle),
#   ANDROID_VERSION_CODE, ANDROID_VERSION_NAME, ANDROID_DEBUG (for BuildConfig),
#   STUB_RES (the stand-ins' res folder) and STUB_PACKAGES (':'-separated packages that read an R of their own)
#
# In  <build>/aar/main/*.aar   the AARs Maven copied for compile (maven-dependency-plugin copy-dependencies)
#     <build>/aar/test/*.aar   the test-only AARs (androidx.test:monitor, ...)
# Out <build>/aars/<name>/                    each main AAR exploded (res/, AndroidManifest.xml, R.txt, ...)
#     <build>/classes/                        classes.jar (+ libs/*.jar) of every main AAR: compile + test class path
#     <build>/test-classes/                   classes of the test-only AARs: test class path
#     <build>/android/AndroidManifest.xml     the manifest given to aapt and Robolectric
#     <build>/generated-sources/android/      R.java of the app and of each AAR package with resources; BuildConfig.java
#     <build>/android/resources.ap_           the resource APK that Robolectric loads (binary resources mode)
set -euo pipefail
build=$1 manifest=$2 appres=$3 appassets=${4:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# --- AARs: explode them; their classes go to a class folder (test-only ones to test-classes) ---
add_classes() { # add_classes <exploded aar> <class folder>
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  rm -f "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
}
rm -rf "$build/aars" "$build/test-aars"
mkdir -p "$build/aars" "$build/test-aars"
mkdir -p "$build/classes" "$build/test-classes"
for aar in "$build"/aar/main/*.aar; do
  dir=$build/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  add_classes "$dir" "$build/classes"
done
for aar in "$build"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=$build/test-aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  add_classes "$dir" "$build/test-classes"
done

# --- AARs whose res/ must be compiled with the app's, and which need an R class of their own package:
# those that carry resources, and those whose classes read their package's R (R$styleable, R$attr...) ---
res_args=() asset_args=() pkgs=()
[ -n "$appassets" ] && [ -d "$appassets" ] && asset_args+=(-A "$appassets")
[ -n "${STUB_RES:-}" ] && [ -d "$STUB_RES" ] && res_args+=(-S "$STUB_RES")
for dir in "$build"/aars/*; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && asset_args+=(-A "$dir/assets")
  has_res=false
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && has_res=true
  $has_res && res_args+=(-S "$dir/res")
  if $has_res || { [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" '*.class' 2>/dev/null | grep -caF "${pkg//.//}/R\$" >/dev/null; }; then
    pkgs+=("$pkg")
  fi
done
[ -n "${STUB_PACKAGES:-}" ] && pkgs+=(${STUB_PACKAGES//:/ })
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -vxF "$app_pkg" || true; } | sort -u | paste -sd: -)

# --- manifest: Gradle put minSdk/targetSdk from build.gradle into the merged manifest; do it when it has no <uses-sdk> ---
mkdir -p "$build/android"
merged=$build/android/AndroidManifest.xml
if grep -q '<uses-sdk' "$manifest"; then
  cp "$manifest" "$merged"
else
  sed "0,/<application/s||<uses-sdk android:minSdkVersion=\"${ANDROID_MIN_SDK:-16}\" android:targetSdkVersion=\"${ANDROID_TARGET_SDK:-28}\" />\n    <application|" \
    "$manifest" > "$merged"
fi

# --- aapt: one run writes R.java (-J) and resources.ap_ (-F), so their ids agree. The first -S wins over the
# later ones (the app overrides its libraries); later -S are overlays, --auto-add-overlay lets them add resources.
gen=$build/generated-sources/android apk=$build/android/resources.ap_
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$merged" -S "$appres" "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"} -I "$framework" \
  -J "$gen" -F "$apk" ${extra:+--extra-packages "$extra"}

# --- BuildConfig, as the Android Gradle plugin generated it ---
mkdir -p "$gen/${app_pkg//.//}"
cat > "$gen/${app_pkg//.//}/BuildConfig.java" <<EOT
/** Automatically generated file. DO NOT MODIFY */
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("${ANDROID_DEBUG:-true}");
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${ANDROID_VERSION_CODE:-1};
  public static final String VERSION_NAME = "${ANDROID_VERSION_NAME:-1.0}";
}
EOT
echo "android-prepare: R for $app_pkg${extra:+ and ${extra//:/, }}; $apk"
