#!/usr/bin/env bash
# Installs the React Native libraries of package.json (npm ci, exact versions from package-lock.json) and
# writes the BuildConfig classes their Android sources expect from Gradle (old architecture, release).
set -euo pipefail
if [ ! -f node_modules/.package-lock.json ] || [ package-lock.json -nt node_modules/.package-lock.json ]; then
  npm ci --ignore-scripts --legacy-peer-deps --no-audit --no-fund --loglevel=error
fi
out=target/generated-sources/npm; mkdir -p $out
for p in kjd.reactnative.bluetooth com.zoontek.rnbootsplash com.zoontek.rnpermissions; do
  d=$out/${p//.//}; mkdir -p "$d"
  printf 'package %s;\n\npublic final class BuildConfig {\n  public static final boolean DEBUG = false;\n  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;\n}\n' "$p" > "$d/BuildConfig.java"
done
# the libraries' resources, sanitised for aapt v1 (their public.xml names no ids)
rm -rf target/npm-res; mkdir -p target/npm-res
cp -r node_modules/react-native-bootsplash/android/src/main/res target/npm-res/rnbootsplash
rm -rf target/npm-res/rnbootsplash/values/public.xml target/npm-res/rnbootsplash/*-v3[0-9]*
