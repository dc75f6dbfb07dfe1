#!/usr/bin/env bash
# Called by the Maven build (pom.xml, maven-antrun-plugin).
#   android-build.sh main <target>: unpacks the app's AARs (copied to <target>/aars/main) and puts
#     their classes into <target>/classes, then runs aapt: R classes into
#     <target>/generated-sources/aapt and the resource apk <target>/aapt/resources.ap_.
#   android-build.sh test <target>: the same unpacking for test-only AARs, into <target>/test-classes.
set -euo pipefail
kind=$1
target=$2
base=$(cd "$(dirname "$0")" && pwd)
classes=$target/classes
[ "$kind" = test ] && classes=$target/test-classes
mkdir -p "$classes"

res_args=()
packages=()
while IFS= read -r aar; do
    rel=${aar#"$target/aars/$kind/"}
    dir=$target/aar/$kind/${rel%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit code 11: nothing left to unpack once META-INF is left out
        [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]; }
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(find "$target/aars/$kind" -name '*.aar' | sort)

[ "$kind" = main ] || exit 0

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/aapt" "$target/aapt"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/aapt" \
    -F "$target/aapt/resources.ap_"
