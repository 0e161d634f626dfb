#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): Maven puts no AAR on a class path, so
# this unpacks each AAR's classes into target/classes, copies plain jars' assets (AMap's), and makes R
# with Debian's aapt from src/main/res and the AARs' res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/assets" "$T/aars" "$T/generated-sources/r"
# kotlinc misses nested classes of a class-path folder that is also its output: it writes through a link.
ln -sfn classes "$T/kotlin-out"
echo "127.0.0.1 localhost" > "$T/hosts"   # every JVM that runs the app resolves no other host
IFS=: read -ra ENTRIES < "$T/classpath.txt" || true
RES=() PKGS=(com.ssjh.qd0051)
for f in "${ENTRIES[@]}"; do
  case "$f" in
    *.aar)
      d="$T/aars/$(basename "$f" .aar)"
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qqo "$j" -d "$T/classes" -x 'META-INF/*'; fi
      done
      if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES+=(-S "$d/res"); fi
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      ;;
    *.jar)
      if unzip -l "$f" 'assets/*' >/dev/null 2>&1; then unzip -qo "$f" 'assets/*' -d "$T"; fi
      ;;
  esac
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
