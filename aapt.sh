#!/usr/bin/env bash
# 构建的资源一步（pom.xml 的 generate-sources 调用）：AAR 的 classes.jar 并入 class path，
# Debian 的 aapt 由 src/main/res 与各 AAR 的 res 生成 R 和资源包，并写出 Robolectric 读取的配置。
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
packages=()
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}/
    [ -d "$aar" ] || unzip -q -o "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -n "$(ls -A "$aar"res 2>/dev/null)" ]; then res+=(-S "$aar"res); fi
    if [ -s "$aar"R.txt ]; then packages+=("$(grep -o 'package="[^"]*"' "$aar"AndroidManifest.xml | cut -d'"' -f2)"); fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zalveno.sdfyy.section.eye
PROPS
