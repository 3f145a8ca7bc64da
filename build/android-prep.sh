#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin at generate-sources.
#  1. Unzips every AAR listed in target/aar/main.path / test.path (written, in Maven's
#     dependency order, by dependency:build-classpath) into target/aar/<groupId>.<artifactId>-<version>/
#     and unzips its classes.jar and libs/*.jar into target/classes (compile-scope AARs)
#     or target/test-classes (test-only AARs such as androidx.test:monitor).
#  2. Runs Debian's aapt (v1) over src/main/res plus each compile-scope AAR's res/:
#     R.java for the app package and, via --extra-packages, for every AAR package that
#     has resources (R.txt not empty), into target/generated-sources/r; and the resource
#     apk target/android/resources.ap_ that Robolectric loads (test_config.properties).
#     Skipped when the apk is newer than every input, so R.java keeps its timestamp and
#     an unchanged tree does not recompile.
#  apklibs (target/aar/apklib.path: PullToRefresh) are unzipped into target/apklib/<name>/:
#     their src/ is copied into target/apklib/src (a source root of the pom), their res/ and
#     package join the aapt run like an AAR's.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
M2_REPO=${1:-$HOME/.m2/repository}   # the pom passes ${settings.localRepository}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }

mkdir -p $T/aar $T/classes $T/test-classes $T/android $T/generated-sources/r
res_dirs=()   # -S arguments: dependents before their dependencies (first -S wins a clash)
packages=()   # --extra-packages

for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  IFS=':' read -r -a aars <<< "$(cat $T/aar/$scope.path)"
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    # name the folder groupId.artifactId-version: android.arch.core:runtime:1.1.1 and
    # android.arch.lifecycle:runtime:1.1.1 are both runtime-1.1.1.aar
    rel=${aar#"$M2_REPO"/}
    if [ "$rel" != "$aar" ]; then
      dir=$T/aar/$(dirname "$(dirname "$(dirname "$rel")")" | tr / .).$(basename "$aar" .aar)
    else
      dir=$T/aar/$(basename "$aar" .aar)
    fi
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      touch "$dir/AndroidManifest.xml"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ $scope = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
      if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        case " ${packages[*]-} " in *" $pkg "*) ;; *) packages+=("$pkg") ;; esac
      fi
    fi
  done
done

mkdir -p $T/apklib/src
IFS=':' read -r -a apklibs <<< "$(cat $T/aar/apklib.path 2>/dev/null)"
for lib in "${apklibs[@]}"; do
  [ -n "$lib" ] || continue
  dir=$T/apklib/$(basename "$lib" .apklib)
  if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$lib" -nt "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$lib" -d "$dir"
    touch "$dir/AndroidManifest.xml"
    cp -r "$dir/src/." $T/apklib/src/
  fi
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
done

apk=$T/android/resources.ap_
inputs=(src/main/AndroidManifest.xml src/main/res $T/aar/main.path "$0")
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); inputs+=(src/main/assets); fi
if [ -f "$apk" ] && [ -n "$(ls -A $T/generated-sources/r)" ] &&
   [ -z "$(find "${inputs[@]}" -newer "$apk" -print -quit)" ]; then
  echo "aapt: resources up to date"
  exit 0
fi

rm -rf $T/generated-sources/r/* "$apk"
extra=$(IFS=:; echo "${packages[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_dirs[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -J $T/generated-sources/r \
  -F "$apk"
