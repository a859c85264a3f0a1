#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path, compiles the
# resources with Debian's aapt into one table with R classes for every package, and writes
# the file through which Robolectric finds the manifest and the resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.brinevik.mbank.psbc.creditcard
# Packages of the first commit's files that import R besides the manifest's own.
R_PACKAGES=com.brinevik.mbank.psbc.view:com.brinevik.basic:com.brinevik.mbank.psbc.creditcard.hwocr

rm -rf $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-unpacked
res=()
for scope in main test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        [ $scope = test ] && [ -e "$T/aars/main/$name.aar" ] && continue
        dir=$T/aar-unpacked/$name
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ $scope = main ] || continue
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -s "$dir/R.txt" ] && R_PACKAGES="$R_PACKAGES:$package"
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects <id name="x"/> and a format on an android: attr in a declare-styleable.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
            res+=(-S "$dir/res")
        fi
    done
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$R_PACKAGES" \
    -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
