#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt (no Android SDK here):
#  - target/resources.apk, the resource APK that Robolectric reads (test_config.properties points at it);
#  - target/generated-sources/r, the R classes of the libraries whose AARs carry resources.
# The app's own R and androidx.viewpager's R are checked in (ids pinned by res/values/public.xml), so the
# copies aapt writes for those two packages are dropped.
set -euo pipefail
root=$(cd "$1" && pwd); out=$2
aars=$root/libs/target/aars
res=$out/aar-res; gen=$out/generated-sources/r
rm -rf "$res" "$gen"; mkdir -p "$res" "$gen"
args=(); pkgs=()
for d in "$aars"/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$res/$n"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  args+=(-S "$res/$n")
done
# aapt 1 reads neither <id name=.../> nor attributes newer than its framework (API 29).
find "$res" -name 'values*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
  -e 's|<id name="\([^"]*\)" />|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"\/>/d' {} +
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --non-constant-id \
  --extra-packages "$extra" -S "$root/src/main/res" "${args[@]}" -F "$out/resources.apk"
rm -f "$gen/cl/jalmetra/chile/R.java" "$gen/androidx/viewpager/R.java"
cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=cl.jalmetra.chile
PROPS
