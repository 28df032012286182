#!/usr/bin/env python3
"""Finds what the module framework joins at run time (no annotation processor): @ThingService
classes under the service class they extend, ModuleApp subclasses, and the route names served by
@ThingPageRoute activities and by module apps (one whose route() compares no names serves its own
name), and @ThingRouteInterceptor classes. Writes com/calverex/smart/api/registry.txt into
target/classes (from src/main/java and stubs) and target/test-classes (from src/test/java), where
com.calverex.smart.api.Registry reads it through the class loader.
"""
import os
import re
import sys

REGISTRY = 'com/calverex/smart/api/registry.txt'
MARKERS = ('@ThingService', 'ModuleApp', '@ThingPageRoute', '@ThingRouteInterceptor', 'AbsPipelineTask',
           'AbstractPipeLineRunnable')
# The pipeline manager's tasks run in the pipeline that their name tells; start steps
# (AbstractPipeLineRunnable) run once the home page is built.
PIPELINES = (('OnLogin', 'login'), ('Logout', 'logout'), ('Evict', 'logout'), ('HomeIdle', 'home_idle'))
CLASS_RE = re.compile(r'^(?:(?:public|internal|abstract|open|final|data)\s+)*class\s+(\w+)', re.M)
ROUTE_COMPARES = [r'"([\w.-]+)"\s*\.equals\(\s*{0}\s*\)', r'\b{0}\s*\??\.equals\(\s*"([\w.-]+)"\s*\)',
                  r'\b{0}\s*==\s*"([\w.-]+)"', r'TextUtils\.equals\(\s*"([\w.-]+)"\s*,\s*{0}\s*\)',
                  r'TextUtils\.equals\(\s*{0}\s*,\s*"([\w.-]+)"\s*\)']


def snake(name):
    return re.sub(r'(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])', '_', name).lower()


def resolve(name, package, imports):
    if '.' in name and name[0].islower():
        return name
    head = name.split('.')[0]
    return imports.get(head, package + '.' + head) + name[len(head):]


def header_of(text, start):
    """A class header from after its name to its body (or line end): type parameters, constructor, supertypes."""
    depth = 0
    for j in range(start, len(text)):
        ch = text[j]
        depth += {'(': 1, '<': 1, ')': -1, '>': -1}.get(ch, 0)
        if depth == 0 and (ch == '{' or ch == '\n' and not re.match(r'\s*(?::|,|extends|implements)', text[j:])):
            return text[start:j]
    return text[start:]


def superclass(header):
    """The class a Java header extends, or the Kotlin supertype called with a constructor."""
    m = re.search(r'\bextends\s+([\w.]+)', header)
    if m:
        return m.group(1)
    m = re.search(r'(?:^|[)>\s]):\s*(.*)$', re.sub(r'\([^()]*\)|<[^<>]*>', lambda x: '()' if x.group(0)[0] == '(' else '', header), re.S)
    if m:
        for t in m.group(1).split(','):
            t = t.strip()
            if t.endswith('()'):
                return t[:-2].strip()
    return None


def body_of(text, start):
    """The text of the first {...} block from start."""
    i = text.find('{', start)
    depth = 0
    for j in range(i, len(text)):
        depth += {'{': 1, '}': -1}.get(text[j], 0)
        if depth == 0:
            return text[i:j + 1]
    return text[i:]


def scan(roots):
    services, modules, routes, interceptors, pipelines = [], [], [], [], []
    for root in roots:
        for dirpath, _, files in os.walk(root):
            for f in sorted(files):
                if not f.endswith(('.java', '.kt')):
                    continue
                text = open(os.path.join(dirpath, f), encoding='utf-8', errors='replace').read()
                if not any(m in text for m in MARKERS):
                    continue
                m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
                package = m.group(1) if m else ''
                imports = {i.split('.')[-1]: i for i in re.findall(r'^\s*import\s+([\w.]+)\s*;?\s*$', text, re.M)}
                for c in CLASS_RE.finditer(text):
                    name = package + '.' + c.group(1)
                    head = text[max(0, c.start() - 400):c.start()]
                    bare = re.sub(r'\([^()]*\)', lambda x: ' ' * len(x.group(0)), head)  # braces in annotation arguments
                    head = head[max(bare.rfind('}'), bare.rfind(';')) + 1:]
                    sup = superclass(header_of(text, c.end()))
                    if '@ThingRouteInterceptor' in head:
                        interceptors.append('interceptor ' + name)
                    if sup == 'AbsPipelineTask':
                        pipelines += ['pipeline %s %s' % (p, name) for k, p in PIPELINES if k in c.group(1)][:1]
                    if sup == 'AbstractPipeLineRunnable':
                        pipelines.append('pipeline home_idle ' + name)
                    if '@ThingService' in head:
                        services.append('service %s %s' % (resolve(sup, package, imports), name))
                    if '@ThingPageRoute' in head:
                        a = re.search(r'@ThingPageRoute\s*\(([^)]*)\)', head)
                        names = re.findall(r'"([^"]+)"', a.group(1)) if a else []
                        names = names or [snake(re.sub(r'Activity$', '', c.group(1)))]
                        routes += ['route %s %s' % (n, name) for n in names]
                    if sup == 'ModuleApp':
                        modules.append('module ' + name)
                        cls = body_of(text, c.start())
                        r = re.search(r'(?:fun|void)\s+route\s*\(', cls)
                        found = re.findall(r'\.put\(\s*"([\w.-]+)"\s*,\s*\w+(?:\.class|::class\.java)', cls)
                        if r:
                            params = cls[r.end():cls.index(')', r.end())].split(',')
                            target = re.search(r'(\w+)\s*(?::|$)', params[1].strip()).group(1) if len(params) > 1 else 'target'
                            route = body_of(cls, cls.index(')', r.end()))
                            for p in ROUTE_COMPARES:
                                found += re.findall(p.format(target), route)
                            for w in re.finditer(r'\b(?:when|switch)\s*\(\s*%s\s*\)' % target, route):
                                for g in re.findall(r'(?:^|[\n{])\s*((?:"[\w.-]+"\s*,?\s*)+)->', body_of(route, w.end())):
                                    found += re.findall(r'"([\w.-]+)"', g)
                                found += re.findall(r'case\s+"([\w.-]+)"\s*:', body_of(route, w.end()))
                        if r and not found:
                            # a route() that compares no names serves the module's own name (SpeechApp: speech)
                            found = [snake(re.sub(r'App$', '', c.group(1)))]
                        routes += ['route %s %s' % (n, name) for n in dict.fromkeys(found)]
    return services + modules + routes + interceptors + pipelines


def write(path, lines):
    text = ''.join(l + '\n' for l in lines)
    if os.path.exists(path) and open(path, encoding='utf-8').read() == text:
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def main(base):
    target = os.path.join(base, 'target')
    write(os.path.join(target, 'classes', REGISTRY),
          scan([os.path.join(base, 'src/main/java'), os.path.join(base, 'stubs')]))
    write(os.path.join(target, 'test-classes', REGISTRY), scan([os.path.join(base, 'src/test/java')]))
    return 0


if __name__ == '__main__':
    sys.exit(main(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))))
