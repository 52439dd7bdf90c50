#!/usr/bin/env python3
"""Adds exclude patterns to a part's group in app/pom.xml: add_exclude.py TAG PATTERN..."""
import sys
p = __file__.rsplit('/', 2)[0] + '/app/pom.xml'
s = open(p).read()
tag, pats = sys.argv[1], sys.argv[2:]
i = s.index('<!-- ' + tag)
j = s.index('\n', i) + 1
add = ''.join('            <exclude>%s</exclude>\n' % x for x in pats if '<exclude>%s</exclude>' % x not in s)
s = s[:j] + add + s[j:]
open(p, 'w').write(s)
