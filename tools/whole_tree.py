#!/usr/bin/env python3
"""Compiles the whole tree of app/src/main/java with only the groups marked as staying out excluded (the
artefacts and the first commit's R stubs), together with stubs/src/main/java, and prints the javac
errors left, counted by exclude group of app/pom.xml, each named by its comment.

  mvn -P whole-tree compile            (from app/; writes app/target/whole-tree/)
  python3 tools/whole_tree.py [DIR]    (after one such run; R and classes go to DIR, a fresh temp dir by
                                        default, so that several checks can run side by side)
DIR/javac.log holds the full log, DIR/by-file.txt the errors per file."""
import collections, os, re, subprocess, sys, tempfile

ROOT = os.path.abspath(os.path.dirname(os.path.abspath(__file__)) + "/..")
APP = ROOT + "/app"
SRC = APP + "/src/main/java/"
STAYS_OUT = ("artefacts", "generated R", "stays out")


def ant(pattern):
    rx, i = "", 0
    while i < len(pattern):
        if pattern.startswith("**/", i):
            rx += "(?:.*/)?"; i += 3
        elif pattern.startswith("**", i):
            rx += ".*"; i += 2
        elif pattern[i] == "*":
            rx += "[^/]*"; i += 1
        else:
            rx += re.escape(pattern[i]); i += 1
    return re.compile(rx + "$")


def groups():
    pom = open(APP + "/pom.xml", encoding="utf-8").read()
    block = pom.split("<excludes>", 1)[1].split("</excludes>", 1)[0]
    tag, out = None, []
    for line in block.splitlines():
        c = re.search(r"<!--\s*(.*?)\s*-->", line)
        if c:
            tag = c.group(1).split(":")[0][:60]
        e = re.search(r"<exclude>(.*?)</exclude>", line)
        if e:
            out.append((tag, ant(e.group(1))))
    return out


def java_files(d):
    return [os.path.join(dp, f) for dp, _, fn in os.walk(d) for f in fn if f.endswith(".java")]


def main():
    out = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else tempfile.mkdtemp(prefix="whole-tree-")
    os.makedirs(out + "/classes", exist_ok=True)
    gs = groups()
    files, part = [], {}
    for path in java_files(SRC):
        rel = os.path.relpath(path, SRC)
        tags = [t for t, rx in gs if rx.match(rel)]
        if any(t.startswith(STAYS_OUT) for t in tags):
            continue
        part[rel] = tags[0] if tags else "in the build"
        files.append(path)
    files += java_files(ROOT + "/stubs/src/main/java")
    # R for the app and the libraries, as the build makes it
    res, pkgs = [], []
    aars = ROOT + "/android-libs/target/aars"
    for d in sorted(os.listdir(aars)):
        if os.path.isdir(aars + "/" + d + "/res") and os.listdir(aars + "/" + d + "/res"):
            res += ["-S", aars + "/" + d + "/res"]
            pkgs.append(re.search(r'package="([^"]*)"', open(aars + "/" + d + "/AndroidManifest.xml").read()).group(1))
    os.makedirs(out + "/r", exist_ok=True)
    aapt = subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--extra-packages", ":".join(pkgs),
                           "-M", APP + "/src/main/AndroidManifest.xml", "-S", APP + "/src/main/res"] + res +
                          ["-I", "/usr/share/android-framework-res/framework-res.apk", "-J", out + "/r"],
                          capture_output=True, text=True)
    if aapt.returncode:
        print("aapt failed:\n" + aapt.stderr)
        return 1
    files += java_files(out + "/r")
    cp = [e for e in open(APP + "/target/whole-tree/classpath.txt").read().strip().split(":") if "/stubs/" not in e]
    with open(out + "/files.txt", "w") as f:
        f.write("\n".join(files))
    javac = subprocess.run(["javac", "-proc:none", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-d", out + "/classes",
                            "-cp", ":".join(cp), "-implicit:none", "@" + out + "/files.txt"], capture_output=True, text=True)
    log = javac.stdout + javac.stderr
    open(out + "/javac.log", "w").write(log)
    by_part, by_file = collections.Counter(), collections.Counter()
    for m in re.finditer(r"^(/\S+?\.java):\d+: error:", log, re.M):
        rel = m.group(1)[len(SRC):] if m.group(1).startswith(SRC) else os.path.relpath(m.group(1), ROOT)
        by_file[rel] += 1
        by_part[part.get(rel, "stubs" if rel.startswith("stubs/") else "?")] += 1
    with open(out + "/by-file.txt", "w") as f:
        for rel, n in sorted(by_file.items()):
            f.write("%5d %-26s %s\n" % (n, part.get(rel, "-"), rel))
    files_by_part = collections.Counter(part.values())
    print("whole tree: %d errors in %d files (javac exit %d)" % (sum(by_part.values()), len(by_file), javac.returncode))
    for t in sorted(set(files_by_part) | set(by_part)):
        print("  %-26s %5d errors  %4d files with errors of %4d" % (t, by_part[t], len([x for x in by_file if part.get(x, "stubs" if x.startswith("stubs/") else "?") == t]), files_by_part[t]))
    print("log: %s/javac.log; per file: %s/by-file.txt" % (out, out))
    return 0


if __name__ == "__main__":
    sys.exit(main())
