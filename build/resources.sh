#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (Maven puts none on a class path: their classes go to
# target/classes, androidx.test:monitor's to target/test-classes), then makes R.java for the app's
# three packages and every AAR's package, and the resources APK that Robolectric reads, with
# Debian's aapt. Usage: resources.sh AAR_DIR R_DIR APK
set -euo pipefail
aars=$1 rdir=$2 apk=$3
for file in target/aar-files/*.aar; do
  name=$(basename "$file" .aar); name=${name%-*}
  [ -d "$aars/$name/res" ] || [ -f "$aars/$name/classes.jar" ] && continue
  mkdir -p "$aars/$name" && unzip -q -o "$file" -d "$aars/$name"
  classes=target/classes; [ "$name" = monitor ] && classes=target/test-classes
  mkdir -p "$classes" && unzip -q -o "$aars/$name/classes.jar" -x 'META-INF/*' -d "$classes"
done
framework=/usr/share/android-framework-res/framework-res.apk
packages=com.appnext.softwareupdateui:com.appnext.softwareupdateapi
res_args=(-S src/main/res)
for lib in "$aars"/*/; do
  [ -f "$lib/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$lib/res" ] || continue
  # aapt (v1) refuses a few newer forms in library resources; rewrite the unpacked copies.
  find "$lib/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' {} +
  find "$lib/res" -name '*.xml' -path '*layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$lib/res")
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$framework" -J "$rdir" -F "$apk" --extra-packages "$packages"
