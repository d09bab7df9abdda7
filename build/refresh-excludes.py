#!/usr/bin/env python3
"""Recomputes build/excluded-sources.txt (and build/excluded-tests.txt for the tests): starts from the whole of src/main/java (or from the
current list with --keep) and leaves out every file that has a compile error, round after round,
until the rest compiles. Usage: python3 build/refresh-excludes.py [--keep]"""
import re, subprocess, sys, os
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
lst = os.path.join(root, "build", "excluded-sources.txt")
tlst = os.path.join(root, "build", "excluded-tests.txt")
gen = "target/generated-sources/app/"
tgen = "target/generated-test-sources/app/"
excluded, tests = set(), set()
if "--keep" in sys.argv:
    excluded = {l.strip() for l in open(lst) if l.strip()}
tops = [d for d in os.listdir(os.path.join(root, "src/main/java"))]
while True:
    # drop the app's classes of the last round, so that a left-out file leaves no stale class behind
    for d in ["target/kotlin-classes"] + ["target/classes/" + t for t in tops]:
        subprocess.run(["rm", "-rf", os.path.join(root, d)])
    open(lst, "w").write("".join(p + "\n" for p in sorted(excluded)))
    open(tlst, "w").write("".join(p + "\n" for p in sorted(tests)))
    out = subprocess.run(["mvn", "-B", "-o", "test-compile"], cwd=root, capture_output=True, text=True).stdout
    bad = set(re.findall(re.escape(gen) + r"([^:\s]+\.(?:kt|java))", out))
    tbad = set(re.findall(re.escape(tgen) + r"([^:\s]+\.(?:kt|java))", out))
    print(f"excluded {len(excluded)} + {len(tests)} tests, new errors in {len(bad)} + {len(tbad)} files", flush=True)
    if not bad and not tbad:
        if "BUILD SUCCESS" not in out:
            print(out[-3000:]); sys.exit(1)
        break
    excluded |= bad
    tests |= tbad
