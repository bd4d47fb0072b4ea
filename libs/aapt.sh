# Run by Maven (exec, in libs/) after the AARs are copied to target/aar: puts their classes into target/classes,
# builds target/resources.ap_ from the app's res and theirs with Debian's aapt, and the libraries' R classes.
set -e
app=../src/main
rm -rf target/x target/r target/gen-res && mkdir -p target/classes target/r target/x target/gen-res/values
pkgs=() res=()
for aar in target/aar/*.aar; do
  x=target/x/$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$x" 2>/dev/null || true
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
  if [ -d "$x/res" ]; then
    # Debian's aapt knows neither android:lStar nor aapt2's short <id name="..."/>.
    find "$x/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
      -e 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$x/res") pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
# R.java of the app holds the fixed ids: aapt keeps them through public.xml.
awk '/static final class/ { t = $5 }
  /^ *[A-Za-z_]+ = [0-9]+;/ { n = $1; if (t == "style") gsub("_", ".", n)
    printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", t, n, $3 > "target/gen-res/values/public.xml"
    if (t == "id") printf "<item type=\"id\" name=\"%s\"/>\n", n > "target/gen-res/values/ids.xml" }' $app/java/com/example/scanpack/R.java
for f in target/gen-res/values/*.xml; do sed -i '1i <resources>' "$f"; echo '</resources>' >> "$f"; done
aapt package -f -m --auto-add-overlay -M $app/AndroidManifest.xml -S $app/res -S target/gen-res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/r -F target/resources.ap_
rm target/r/com/example/scanpack/R.java
