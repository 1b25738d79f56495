#!/usr/bin/env bash
# Puts the AAR libraries on the class path and makes R: unpacks each AAR's classes into
# target/classes, then links the app's resources with theirs through Debian's aapt.
# Usage: aars.sh TARGET_DIR R_DIR
set -euo pipefail
target=$1 rdir=$2
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aar-unpacked" "$rdir" "$target/classes"
mkdir -p "$target/aar-unpacked" "$rdir" "$target/classes"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x META-INF/MANIFEST.MF -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt reads ids only in the <item type="id"> form.
        sed -i 's/<id name=/<item type="id" name=/' "$dir"/res/values*/*.xml
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.work.ktx keeps its R in src/main/java.
    if [ -n "$package" ] && [ "$package" != androidx.work.ktx ]; then
        packages+=("$package")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$rdir" -F "$target/resources.ap_"
