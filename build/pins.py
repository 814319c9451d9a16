#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to the id that the app's R classes give it.

Writes a public.xml (plus id declarations for @+id names) into an overlay values folder, so
aapt packages each resource under R's number. A resource that no R class names fails the build.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_FILES = ["src/main/java/com/calbetor/sunhome/R.java", "src/main/java/cn/com/ux/org/anycall/R.java"]
RES = os.path.join(ROOT, "src/main/res")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "integer": "integer", "bool": "bool", "string-array": "array", "integer-array": "array",
              "array": "array", "attr": "attr", "drawable": "drawable", "plurals": "plurals"}


def read_r():
    ids = {}
    for path in R_FILES:
        kind = None
        for line in open(os.path.join(ROOT, path), encoding="utf-8"):
            m = re.search(r"public static final class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
            if m and kind != "styleable":
                value = int(m.group(2), 0)
                if ids.setdefault((kind, m.group(1)), value) != value:
                    sys.exit(f"{kind}/{m.group(1)} has two ids in the R classes")
    return ids


def defined():
    found = set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        path = os.path.join(RES, folder)
        for name in sorted(os.listdir(path)):
            file = os.path.join(path, name)
            if kind == "values":
                for el in ET.parse(file).getroot():
                    tag = el.tag
                    if tag == "item":
                        tag = el.get("type")
                    if tag == "declare-styleable":
                        for attr in el.findall("attr"):
                            if not attr.get("name").startswith("android:"):
                                found.add(("attr", attr.get("name")))
                    elif tag in VALUE_TAGS or tag == "id":
                        found.add((VALUE_TAGS.get(tag, tag), el.get("name")))
            else:
                found.add((kind, name.split(".")[0]))
                if name.endswith(".xml"):
                    for new_id in re.findall(r'"@\+id/(\w+)"', open(file, encoding="utf-8").read()):
                        found.add(("id", new_id))
    return found


def main():
    ids = read_r()
    out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    missing = []
    for kind, name in sorted(defined()):
        value = ids.get((kind, name.replace(".", "_")))
        if value is None:
            missing.append(f"{kind}/{name}")
            continue
        if kind == "id":
            out.append(f'    <item type="id" name="{name}"/>')
        out.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
    out.append("</resources>")
    if missing:
        sys.exit("resources that no R class names: " + ", ".join(missing))
    with open(sys.argv[1], "w", encoding="utf-8") as f:
        f.write("\n".join(out) + "\n")


if __name__ == "__main__":
    main()
