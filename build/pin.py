#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that src/main/res defines and that one
of the first commit's R classes names to the number that R class gives it, so that the table aapt
builds matches the numeric ids in the code. aapt pins only ids declared in values, so it also
writes values/ids.xml with every id the R classes name that no other values file declares."""
import os, re, sys
import xml.etree.ElementTree as ET

root = sys.argv[1] if len(sys.argv) > 1 else "."
src = os.path.join(root, "src/main/java")
res = os.path.join(root, "src/main/res")
R_FILES = ["com/lanvelix/cyberpay/ui/R.java", "com/lanvelix/cbframework/R.java",
           "org/lanvelix/cbframeworktest/R.java"]

pinned = {}
for rel in R_FILES:
    kind = None
    for line in open(os.path.join(src, rel), encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m and m.group(1) != "R":
            kind = m.group(1)
            continue
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
        if m and kind and kind != "styleable":
            pinned.setdefault((kind, m.group(1)), int(m.group(2), 0))

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "array": "array", "string-array": "array", "integer-array": "array", "attr": "attr",
              "integer": "integer", "bool": "bool", "drawable": "drawable"}
defined = {}
for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if kind == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            for el in ET.parse(path).getroot().iter():
                name = el.get("name")
                if not name:
                    continue
                t = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                if el.tag == "attr" and ":" in name:
                    continue
                if t:
                    defined[(t, name.replace(".", "_"))] = name
            continue
        defined[(kind, f.split(".")[0])] = f.split(".")[0]

ids = sorted(name for kind, name in pinned if kind == "id" and (kind, name) not in defined)
for name in ids:
    defined[("id", name)] = name


def write(name, lines):
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    text = "\n".join(lines) + "\n"
    target = os.path.join(res, "values", name)
    if not os.path.exists(target) or open(target, encoding="utf-8").read() != text:
        open(target, "w", encoding="utf-8").write(text)


write("ids.xml", ['<?xml version="1.0" encoding="utf-8"?>',
                  "<!-- Written by build/pin.py: the ids that the R classes name. -->", "<resources>"]
      + ['    <item type="id" name="%s"/>' % n for n in ids] + ["</resources>"])
out = ['<?xml version="1.0" encoding="utf-8"?>',
       "<!-- Written by build/pin.py: the ids of the first commit's R classes. -->", "<resources>"]
for (kind, rname), rid in sorted(pinned.items(), key=lambda kv: kv[1]):
    if (kind, rname) in defined:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, defined[(kind, rname)], rid))
out.append("</resources>")
write("public.xml", out)
