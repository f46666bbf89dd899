#!/usr/bin/env bash
# Builds the stock databases of the assets from src/main/db/*.sql, then runs Debian's aapt over
# the app's resources and the resources of every unpacked AAR: writes R.java for the app (final
# ids) and for each AAR package, and the resource package that Robolectric loads. Called by Maven
# in generate-sources, after it has copied src/main/assets to <build>/assets.
set -euo pipefail
t=${1:-target}
cd "$(dirname "$0")/.."
out=$t/generated-sources/r
mkdir -p "$out" "$t/assets"
for sql in src/main/db/*.sql; do
  db=$t/assets/$(basename "$sql" .sql).db
  rm -f "$db" && sqlite3 "$db" < "$sql"
done
args=() pkgs=(com.drabevan.sdkui com.soldebex.pdf.tools com.facebook)
for d in "$t"/aar/*/; do
  # androidx.core is here for play services' classes only; its resources repeat support-compat's
  case $d in */androidx.*) continue ;; esac
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A "$t/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" -F "$t/resources.ap_" --extra-packages "$extra"
