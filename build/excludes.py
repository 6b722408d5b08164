#!/usr/bin/env python3
"""Rewrites the compiler excludes in pom.xml from a list of source files that do not compile yet
(one path per line, relative to the project root), as the iterative compile finds them."""
import re, sys
bad = sorted({l.strip() for l in open(sys.argv[1]) if l.strip()})
rel = []
for path in bad:
    for root in ("src/main/java/", "stubs/java/"):
        if path.startswith(root):
            rel.append(path[len(root):])
pom = open("pom.xml", encoding="utf-8").read()
body = "".join("            <exclude>%s</exclude>\n" % r for r in rel)
pom = re.sub(r"(<excludes>\n).*?(          </excludes>)", lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open("pom.xml", "w", encoding="utf-8").write(pom)
