#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines and that
com/veldatix/merge/R.java names, pinned to its id there, so that aapt keeps the hand-written ids (aapt pins an id only where values declare it)."""
import glob, os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
r_java = open(os.path.join(root, "src/main/java/com/veldatix/merge/R.java")).read()
ids = {}
for block in re.finditer(r"class (\w+) \{(.*?)\n    \}", r_java, re.S):
    for name, value in re.findall(r"int (\w+) = (0x7f[0-9a-f]{6});", block.group(2)):
        ids[(block.group(1), name)] = value

defined = set()
for path in glob.glob(os.path.join(res, "*/*")):
    folder, base = os.path.basename(os.path.dirname(path)).split("-")[0], os.path.basename(path)
    if base == "public.xml":
        continue
    text = open(path, encoding="utf-8", errors="replace").read()
    if folder == "values":
        for tag, name in re.findall(r"<(string|color|dimen|style|attr|bool|integer|drawable)\s+name=\"([\w.]+)\"", text):
            defined.add((tag, name.replace(".", "_")))
        for name in re.findall(r"<(?:string-array|integer-array|array)\s+name=\"(\w+)\"", text):
            defined.add(("array", name))
        for name in re.findall(r"<item\s+[^>]*type=\"id\"[^>]*name=\"(\w+)\"|<item\s+name=\"(\w+)\"[^>]*type=\"id\"", text):
            defined.add(("id", "".join(name)))
    else:
        defined.add((folder, base.split(".")[0]))
    for name in re.findall(r"@\+id/(\w+)", text):
        defined.add(("id", name))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by build/public.py from com/veldatix/merge/R.java: do not edit. -->", "<resources>"]
for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
    if (kind, name) in defined:
        if kind == "id":
            lines.append(f'    <item type="id" name="{name}" />')
        lines.append(f'    <public type="{kind}" name="{name}" id="{value}" />')
lines.append("</resources>\n")
out = os.path.join(res, "values/public.xml")
os.makedirs(os.path.dirname(out), exist_ok=True)
text = "\n".join(lines)
if not os.path.exists(out) or open(out).read() != text:
    open(out, "w").write(text)
