#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and the resources of every unpacked AAR:
# writes R.java for the app (final ids) and for each AAR package, and the resource package
# that Robolectric loads. Called by Maven in generate-sources.
set -euo pipefail
t=${1:-target}
cd "$(dirname "$0")/.."
out=$t/generated-sources/r
mkdir -p "$out" src/main/assets
args=() pkgs=(com.drabevan.sdkui com.soldebex.pdf.tools com.facebook)
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" -F "$t/resources.ap_" --extra-packages "$extra"
