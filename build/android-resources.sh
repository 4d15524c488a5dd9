#!/usr/bin/env bash
# Unpacks the aars that Maven copied, patches their res so that Debian's aapt (v1) reads them,
# puts their classes into target/classes (test aars into target/test-classes), and runs aapt over
# src/main/res and every aar's res: R classes into target/generated-sources/r, resources into
# target/resources.ap_ (with src/main/assets), for javac and Robolectric.
set -euo pipefail
base=$1
target=$2
unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
# Packages whose R the first commit holds by hand: aapt must not write them again.
keep='^(androidx\.lifecycle\.runtime|androidx\.lifecycle\.viewmodel\.savedstate|com\.telvifen\.appcrash|ss\.anoop\.awesometextinputlayout)$'

unpack() { # aar, classes dir
  local aar=$1 out=$unpacked/$(basename "$1" .aar)
  if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    if [ -d "$out/res" ]; then
      # aapt v1: <id name="x"/> is not known in values, nor format= on android: attrs in declare-styleable
      find "$out/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
      # aapt v1 needs ids declared before use in layouts and other non-values XML
      find "$out/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    touch "$out/.done"
  fi
  [ -f "$out/classes.jar" ] && unzip -qq -o "$out/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null
  if [ -d "$out/libs" ]; then for j in "$out"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null; done; fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then res_args+=(-S "$out/res"); fi
  local pkg
  pkg=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$out/AndroidManifest.xml")
  if [ -n "$pkg" ] && ! [[ $pkg =~ $keep ]]; then packages+=("$pkg"); fi
}

for aar in "$target"/aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

# Source packages of this tree that import an R of their own
packages+=(com.selbetix.ubercms_bc_sdk com.studio.IRCTCSDK com.studio.eKYC in.raltevik.payment.sdk)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

# The backend stand-in's port: BACKEND_PORT, else one derived from this checkout's path, so that
# checkouts side by side on one machine run their tests at once. The server URL strings in res/
# name 127.0.0.1:18080; aapt reads a copy with the chosen port, and the stand-in reads it from
# target/backend.port.
port=${BACKEND_PORT:-$(( 18100 + $(printf '%s' "$base" | cksum | cut -d' ' -f1) % 800 ))}
echo "$port" > "$target/backend.port"
rm -rf "$target/res"; cp -r "$base/src/main/res" "$target/res"
find "$target/res" -path '*/values*' -name '*.xml' -exec perl -pi -e "s/127\.0\.0\.1:18080/127.0.0.1:$port/g" {} +

mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$target/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"
