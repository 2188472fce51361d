#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar (classes into target/classes), then links
# the app's and the AARs' resources with Debian's aapt against framework-res.apk.
set -euo pipefail
t=target; aar=$t/aar; S=(-S src/main/res); pk=()
# Packages whose R.java is part of the sources keep it: aapt must not generate those again.
given=$(find src/main/java -name R.java -exec dirname {} \; | sed 's#src/main/java/##; s#/#.#g')
for f in "$aar"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3[1-9]* "$d"/res/*-v[4-9][0-9]*
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$d/res" -name '*.xml' -exec sed -i '/android:lStar/d' {} +
    # material's time-picker layouts need constraintlayout, which nothing here uses
    rm -f "$d"/res/layout*/material_clock*.xml "$d"/res/layout*/material_*timepicker*.xml "$d"/res/layout*/material_radial_view_group.xml
    S+=(-S "$d/res")
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ] && ! grep -qx "$p" <<<"$given"; then pk+=("$p"); fi
done
pk+=(com.tt.ecoolscan com.obrovik.usdk com.dalvetia.video com.zoontek.rnbootsplash)
for d in target/npm-res/*; do [ -d "$d" ] && S+=(-S "$d"); done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.sytenix.onlineservicesdk \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
# androidx.core reads ColorStateListItem_android_lStar: put android:lStar (SDK 31+ id 0x01010647) back into
# each generated ColorStateListItem, in attr id order, and move the indexes after it along.
perl -0pi -e 'if (/ColorStateListItem = \{\s*([^}]*?)\s*\}/) { my $l = 0x01010647;
  my @a = sort { hex($a) <=> hex($b) } split(/,\s*/, $1), sprintf("0x%08x", $l); my $n = grep { hex($_) < $l } @a;
  s/(ColorStateListItem = \{\s*)[^}]*?(\s*\})/$1 . join(", ", @a) . $2/e;
  s/(int ColorStateListItem_\w+ = )(\d+)/$1 . ($2 < $n ? $2 : $2 + 1)/ge;
  s/(\n\s*)(public static final int ColorStateListItem_android_alpha =)/$1public static final int ColorStateListItem_android_lStar = $n;$1$2/ }' \
  $(grep -rl 'int\[\] ColorStateListItem = ' $t/generated-sources/r)
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.bridara\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
