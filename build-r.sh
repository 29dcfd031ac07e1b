# Run by pom.xml in target/: the AARs' classes, R and resources by aapt, Robolectric's config.
set -e
for scope in compile test; do
  out=classes; [ $scope = test ] && out=test-classes
  for a in aar/$scope/*.aar; do unzip -qo $a -d ${a%.aar}; unzip -qo ${a%.aar}/classes.jar -d $out; done
done
lib=aar/compile/com.android.support
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res -S $lib.appcompat-v7-28.0.0/res -S $lib.support-compat-28.0.0/res -S $lib.coordinatorlayout-28.0.0/res \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout -J r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.belvetra.fzyz.fazez\n' \
  "$(realpath ../src/main/AndroidManifest.xml)" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
