/*
 * Supplies code completion for FreeMarker templates: directive names after an opening or closing
 * directive start, built-in names, attribute names of ftl and include directives, Java type names
 * inside variable-declaring comments, include roots inside a root comment, and template paths
 * inside file-reference string literals. The constructor binds each provider to a PSI pattern, and
 * the directive patterns pass the matched directive to their providers through DIRECTIVE_KEY. Type
 * inference walks the references to a variable and intersects sets of Java class names that
 * declare the members used on it. Root and path completion both read a per-module cache of indexed
 * FTL data through processAllFtlFiles.
 */
package com.intellij.freemarker;

import com.intellij.codeInsight.CharTailType;
import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.daemon.impl.quickfix.CreateFromUsageUtils;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.freemarker.inspections.FtlWellformednessInspection;
import com.intellij.freemarker.lexer.FtlLexer;
import com.intellij.freemarker.psi.FtlBuiltIn;
import com.intellij.freemarker.psi.FtlCallableLookupElement;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlNameValuePair;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlQualifiedReference;
import com.intellij.freemarker.psi.FtlStringLiteral;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.directives.FtlDirective;
import com.intellij.freemarker.psi.directives.FtlDirectiveTokenType;
import com.intellij.freemarker.psi.directives.FtlFileReference;
import com.intellij.freemarker.psi.directives.FtlFileReferenceDirective;
import com.intellij.freemarker.psi.directives.FtlListDirective;
import com.intellij.freemarker.psi.directives.FtlLoopVariable;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.files.FtlFileType;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.indexing.FileBasedIndex;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlCompletionContributor extends CompletionContributor {

    /**
     * Filled by the directive-start and directive-end patterns with the enclosing directive, so
     * their providers can read it from the ProcessingContext instead of walking the tree again.
     */
    private static final Key<FtlDirective> DIRECTIVE_KEY = Key.create("FtlDirective");

    /**
     * Matches a leaf whose parent is a string literal carrying an FtlFileReference, that is, the
     * path argument of a file-referencing directive; both path providers at the end of the
     * constructor use it.
     */
    private static final PsiElementPattern.Capture<PsiElement> FILE_REFERENCE_PATTERN = PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(FtlStringLiteral.class)
                    .withReference(FtlFileReference.class));

    public FtlCompletionContributor() {
        // Offers directive names right after a START_DIRECTIVE_START leaf whose parent directive
        // the pattern saves under DIRECTIVE_KEY.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement()
                        .afterLeaf(PlatformPatterns.psiElement(FtlElementTypes.START_DIRECTIVE_START)
                                .withParent(PlatformPatterns.psiElement(FtlDirective.class).save(DIRECTIVE_KEY))),
                new CompletionProvider<CompletionParameters>() {
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters,
                                               ProcessingContext context,
                                               @NotNull CompletionResultSet result) {
                        // Each known directive name is offered only if the wellformedness check
                        // reports no problem for it at the saved directive; accepted names get a
                        // trailing space.
                        for (String name : FtlDirectiveTokenType.getAllDirectiveNames()) {
                            FtlDirective directive = context.get(DIRECTIVE_KEY);
                            // The flag passed to the wellformedness check is fixed to true for
                            // every candidate name.
                            boolean endDirectiveMissed = true;
                            if (FtlWellformednessInspection.getWelformednessProblem(name, directive, endDirectiveMissed) == null) {
                                result.addElement(TailTypeDecorator.withTail(LookupElementBuilder.create(name).bold(), TailType.SPACE));
                            }
                        }
                        // These two names are added unconditionally, bypassing the wellformedness
                        // filter, and get no space tail.
                        result.addElement(LookupElementBuilder.create("noparse").bold());
                        result.addElement(LookupElementBuilder.create("comment").bold());
                    }
                });

        // Offers the name of the directive being closed, right after an END_DIRECTIVE_START leaf.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement()
                        .afterLeaf(PlatformPatterns.psiElement(FtlElementTypes.END_DIRECTIVE_START)
                                .withParent(PlatformPatterns.psiElement(FtlDirective.class).save(DIRECTIVE_KEY))),
                new CompletionProvider<CompletionParameters>() {
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters,
                                               ProcessingContext context,
                                               @NotNull CompletionResultSet result) {
                        // A directive with no name yet yields a null name, and then nothing is
                        // offered.
                        String name = context.get(DIRECTIVE_KEY).getDirectiveName();
                        if (name != null) {
                            // The tail character is the directive end character of the syntax
                            // style guessed from the whole original file text, so the closing tag
                            // is finished in the same bracket style as the rest of the template.
                            char tailChar = FtlLexer.guessDirectiveStyle(parameters.getOriginalFile().getText()).getDirectiveEndChar();
                            LookupElement item = AutoCompletionPolicy.GIVE_CHANCE_TO_OVERWRITE.applyPolicy(LookupElementBuilder.create(name).bold());
                            result.addElement(TailTypeDecorator.withTail(item, new CharTailType(tailChar)));
                        }
                    }
                });

        // Offers built-in names for an identifier inside an FtlBuiltIn.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(FtlElementTypes.IDENTIFIER).withParent(FtlBuiltIn.class),
                new CompletionProvider<CompletionParameters>() {
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters,
                                               ProcessingContext context,
                                               @NotNull CompletionResultSet result) {
                        // The pattern guarantees that the identifier's parent is an FtlBuiltIn, so
                        // the cast matches what the pattern accepted.
                        FtlBuiltIn builtIn = (FtlBuiltIn) parameters.getPosition().getParent();
                        // The candidate built-ins are chosen by the type of the expression the
                        // built-in is applied to.
                        final List<FtlBuiltInDescriptor> descriptors = FtlBuiltIns.getBuiltIns(builtIn.getQualifierType(), null);
                        for (FtlBuiltInDescriptor descriptor : descriptors) {
                            // The descriptor's type is computed relative to this built-in; when it
                            // is null, only the bare name is offered.
                            FtlType type = descriptor.getType(builtIn);
                            if (type != null) {
                                // The type is split into its components and each component adds
                                // its own item, so one descriptor can produce several items with
                                // the same name.
                                List<FtlType> allTypes = FtlPsiUtil.getAllTypeComponents(type, FtlType.class);
                                for (FtlType ftlType : allTypes) {
                                    if (ftlType instanceof FtlCallableType) {
                                        // Callable components become callable lookup elements
                                        // built from that component's callable type.
                                        result.addElement(new FtlCallableLookupElement(descriptor.getName(),
                                                (FtlCallableType) ftlType, true));
                                    } else {
                                        // Non-callable components show the presentable text of the
                                        // whole descriptor type, not that of the single component.
                                        result.addElement(LookupElementBuilder
                                                .create(descriptor.getName())
                                                .withIcon(PlatformIcons.VARIABLE_ICON)
                                                .withTypeText(type.getPresentableText()));
                                    }
                                }
                            } else {
                                result.addElement(LookupElementBuilder.create(descriptor.getName()));
                            }
                        }
                    }
                });

        // Offers attribute names for an identifier inside an ATTRIBUTE_NAME of a name-value pair
        // that sits directly in a directive.
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement(FtlElementTypes.IDENTIFIER).withParent(
                        PlatformPatterns.psiElement(FtlElementTypes.ATTRIBUTE_NAME).withParent(
                                PlatformPatterns.psiElement(FtlNameValuePair.class).withParent(
                                        FtlDirective.class
                                )
                        )
                ),
                new CompletionProvider<CompletionParameters>() {
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context,
                                               @NotNull CompletionResultSet result) {
                        // By the pattern, the identifier's grandparent is the name-value pair and
                        // that pair's parent is the directive.
                        FtlNameValuePair attr = (FtlNameValuePair) parameters.getPosition().getParent().getParent();
                        FtlDirective directive = (FtlDirective) attr.getParent();
                        Set<String> attrNames;
                        // Only ftl and include have known attribute sets, and any other directive
                        // returns with no items; the constant set is copied because names are
                        // removed from it below.
                        if ("ftl".equals(directive.getDirectiveName())) {
                            attrNames = new THashSet<>(FtlDirectiveTokenType.FTL_ATTRIBUTE_NAMES);
                        } else if ("include".equals(directive.getDirectiveName())) {
                            attrNames = new THashSet<>(FtlDirectiveTokenType.INCLUDE_ATTRIBUTE_NAMES);
                        } else {
                            return;
                        }
                        // skip attributes already written before the current one
                        for (PsiElement element : directive.getChildren()) {
                            // The scan stops at the pair being completed, so attributes written
                            // after the caret are still offered; for example, with encoding before
                            // the caret and strip_whitespace after it, only encoding is removed.
                            if (element == attr) break;
                            if (element instanceof FtlNameValuePair) {
                                attrNames.remove(((FtlNameValuePair) element).getName());
                            }
                        }
                        for (String name : attrNames) {
                            // Each attribute name is completed with '=' appended.
                            result.addElement(TailTypeDecorator.withTail(LookupElementBuilder.create(name), new CharTailType('=')));
                        }
                    }
                });

        // Basic completion inside an FTL comment adds no items; it only advertises smart
        // completion when the caret is in the type part.
        extend(CompletionType.BASIC, FtlReferenceContributor.FTL_COMMENT, new CompletionProvider<CompletionParameters>() {
            @Override
            protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context,
                                          @NotNull CompletionResultSet result) {
                PsiComment element = (PsiComment) parameters.getPosition();
                String text = element.getText();
                // Offsets are made relative to the comment start; with the comment at 100 and the
                // caret at 120, the relative caret 20 qualifies only if typeStart <= 20 < typeEnd.
                int typeStart = FtlReferenceContributor.getTypeStartOffset(text);
                int offset = parameters.getOffset();
                int startOffset = element.getTextRange().getStartOffset();
                if (offset - startOffset >= typeStart && FtlReferenceContributor.getTypeEndOffset(text) > offset - startOffset) {
                    // A comment whose text contains an empty name attribute gets no hint.
                    if (text.contains("name=\"\"")) return;

                    // The hint is shown only when the action has a keyboard shortcut.
                    String shortcut = getActionShortcut("SmartTypeCompletion");
                    if (shortcut != null) {
                        result.addLookupAdvertisement(FreeMarkerBundle.message("smart.completion.inference.hint", shortcut));
                    }
                }
            }
        });

        // Smart completion in an FTL comment suggests Java types inferred from how the declared
        // variable is used.
        extend(CompletionType.SMART, FtlReferenceContributor.FTL_COMMENT, new CompletionProvider<CompletionParameters>() {
            @Override
            protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context,
                                          @NotNull CompletionResultSet _result) {
                PsiComment element = (PsiComment) parameters.getPosition();
                String text = element.getText();
                int typeStart = FtlReferenceContributor.getTypeStartOffset(text);
                int offset = parameters.getOffset();
                int startOffset = element.getTextRange().getStartOffset();
                if (offset - startOffset >= typeStart && FtlReferenceContributor.getTypeEndOffset(text) > offset - startOffset) {
                    // The prefix is the comment text from the start of the type up to the caret.
                    CompletionResultSet result = _result.withPrefixMatcher(text.substring(typeStart, offset - startOffset));

                    // Completion runs on a copy of the file, so the variable is resolved in the
                    // original file, at the comment found at the same start offset.
                    FtlFile originalFile = (FtlFile) parameters.getOriginalFile();
                    PsiComment comment = (PsiComment) originalFile.findElementAt(element.getTextRange().getStartOffset());
                    FtlVariable originalVariable = null;

                    // Inside a signature directive, the comment must match VAR_DECL_PATTERN in
                    // full, and its first group is looked up as a parameter name; elsewhere the
                    // file supplies the implicit variable declared by the comment.
                    if (comment.getParent() instanceof FtlSignatureDirective) {
                        Matcher matcher = FtlFile.VAR_DECL_PATTERN.matcher(comment.getText());
                        if (matcher.matches()) {
                            String paramName = matcher.group(1);
                            originalVariable = ((FtlSignatureDirective) comment.getParent()).findParameter(paramName);
                        }
                    } else {
                        originalVariable = originalFile.findImplicitVariable(comment);
                    }

                    // A missing or blank-named variable has no usages worth searching, so nothing
                    // is offered.
                    if (originalVariable == null || StringUtil.isEmptyOrSpaces(originalVariable.getName())) return;

                    // The first collection holds instance types and the second holds static types,
                    // and the second is added with asStatic set to true.
                    Pair<Collection<String>, Collection<String>> pair = inferVariableType(originalVariable);

                    addInferredTypeItems(element, result, false, pair.first);
                    addInferredTypeItems(element, result, true, pair.second);
                }
            }
        });

        // Passing null registers this provider for every completion type; the type checks below
        // decide what each one does.
        extend(null, FtlReferenceContributor.FTL_ROOT_COMMENT, new CompletionProvider<CompletionParameters>() {
            @Override
            protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context,
                                          @NotNull CompletionResultSet _result) {
                PsiComment element = (PsiComment) parameters.getPosition();
                final Module module = ModuleUtil.findModuleForPsiElement(element);
                if (module == null) return;

                final VirtualFile currentFile = parameters.getOriginalFile().getVirtualFile();
                String text = element.getText();
                // The caret must lie after the first quote and before the next one. With quotes at
                // 2 and 5, a relative caret of 4 passes and 6 returns. A missing closing quote
                // gives -1, which also returns.
                int pathStart = text.indexOf('"');
                int offset = parameters.getOffset();
                int startOffset = element.getTextRange().getStartOffset();
                if (pathStart <= 0 || offset - startOffset < pathStart || text.indexOf('"', pathStart + 1) <= offset - startOffset) {
                    return;
                }

                // Class-name completion gets nothing here, and basic completion only advertises
                // smart completion.
                if (parameters.getCompletionType() == CompletionType.CLASS_NAME) {
                    return;
                }
                if (parameters.getCompletionType() == CompletionType.BASIC) {
                    String shortcut = getActionShortcut("SmartTypeCompletion");
                    if (shortcut != null) {
                        _result.addLookupAdvertisement(FreeMarkerBundle.message("smart.completion.roots.hint", shortcut));
                    }

                    return;
                }

                // The prefix is the text between the opening quote and the caret.
                CompletionResultSet result = _result.withPrefixMatcher(text.substring(pathStart + 1, offset - startOffset));

                // name2Path maps an included template's base name to the directory part of each
                // include path written for it; name2File maps an indexed file's base name to its
                // parent directory.
                final MultiMap<String, String> name2Path = new MultiMap<String, String>();
                final MultiMap<String, VirtualFile> name2File = new MultiMap<String, VirtualFile>();
                FileBasedIndex.ValueProcessor<FtlIndexInfo> processor = new FileBasedIndex.ValueProcessor<FtlIndexInfo>() {
                    public boolean process(VirtualFile file, FtlIndexInfo value) {
                        // Locale suffixes are stripped so that a localized file and its plain
                        // include name share one key.
                        name2File.putValue(removeLocale(file.getNameWithoutExtension()), file.getParent());
                        for (String s : value.includes) {
                            // Example: "/common/layout.ftl" gives sep 7, parentPath "/common" and
                            // fileName "layout.ftl", whose part before the last dot is "layout"; a
                            // path without '/' gets an empty parentPath.
                            int sep = s.lastIndexOf('/');
                            String parentPath = sep < 0 ? "" : s.substring(0, sep);
                            String fileName = s.substring(sep + 1);
                            String nameWithoutExtension = StringUtil.getPackageName(fileName);
                            name2Path.putValue(removeLocale(nameWithoutExtension), parentPath);
                        }
                        return true;
                    }
                };
                processAllFtlFiles(module, processor);

                // For each include whose written directory path matches the tail of an indexed
                // file's directory with the same base name, the include root is found by climbing
                // out of that directory.
                for (String file : name2Path.keySet()) {
                    for (String _parentPath : name2Path.get(file)) {
                        String parentPath = _parentPath;
                        int parentsCount = 0;
                        // leading "/.." segments point above the include root
                        while (parentPath.startsWith("/..")) {
                            parentPath = parentPath.substring(3);
                            // Each stripped "/.." is recorded as a negative count, which the climb
                            // below consumes first.
                            parentsCount--;
                        }

                        for (VirtualFile parentFile : name2File.get(file)) {
                            if (parentFile.getPath().endsWith(parentPath)) {
                                VirtualFile rootCandidate = parentFile;
                                // Each '/' in the remaining path either cancels one pending ".."
                                // or moves one directory up. For example, "/common" under
                                // /x/t/common climbs once to /x/t. An empty path has no '/', so
                                // the file's own directory is the root.
                                int i = -1;
                                while (rootCandidate != null) {
                                    i = parentPath.indexOf('/', i + 1);
                                    if (i < 0) break;
                                    if (parentsCount < 0) {
                                        parentsCount++;
                                    } else {
                                        rootCandidate = rootCandidate.getParent();
                                    }
                                }
                                // The candidate becomes null if the climb passes the top of the
                                // file system, and then nothing is added.
                                if (rootCandidate != null) {
                                    final String relPath = FtlFileReferenceDirective.getRelativePath(currentFile, rootCandidate);
                                    if (relPath != null) {
                                        // An empty relative path means the root is the current
                                        // file's directory and is shown as "."; a trailing '/' is
                                        // trimmed, so "../" becomes "..".
                                        String lookupString = relPath.length() == 0 ? "." : relPath;
                                        if (lookupString.endsWith("/")) {
                                            lookupString = lookupString.substring(0, lookupString.length() - 1);
                                        }
                                        result.addElement(LookupElementBuilder.create(lookupString)
                                                .withIcon(PlatformIcons.DIRECTORY_CLOSED_ICON));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Path completion for file references: AllFtlFilesProvider lists every module template,
        // and the second provider advertises the completion shortcut for that listing.
        extend(CompletionType.BASIC, FILE_REFERENCE_PATTERN, new AllFtlFilesProvider());
        extend(CompletionType.BASIC, FILE_REFERENCE_PATTERN, new CompletionProvider<CompletionParameters>() {
            @Override
            protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context,
                                          @NotNull CompletionResultSet _result) {
                String shortcut = getActionShortcut("CodeCompletion");
                if (shortcut != null) {
                    _result.addLookupAdvertisement(FreeMarkerBundle.message("global.completion.all.ftl.files.hint", shortcut));
                }
            }
        });
    }

    @Override
    public void beforeCompletion(@NotNull CompletionInitializationContext context) {
        // Passing false finds any string literal that covers the start offset, not only one that
        // begins exactly there.
        FtlStringLiteral literal =
                PsiTreeUtil.findElementOfClassAtOffset(context.getFile(), context.getStartOffset(),
                        FtlStringLiteral.class, false);
        if (literal != null) {
            // Inside string literals, the dummy identifier is used without the trailing space that
            // the platform default has, so the copied literal's text gains no extra character.
            context.setDummyIdentifier("IntellijIdeaRulezzz");
        }
    }

    /**
     * Builds a template-path item with the FTL file type icon; AllFtlFilesProvider uses it for
     * each generated path.
     */
    public static LookupElement createFileReferenceLookupItem(String lookupString) {
        return LookupElementBuilder.create(lookupString).withIcon(FtlFileType.INSTANCE.getIcon());
    }

    /**
     * Collects every FTL index entry in the module scope into an insertion-ordered map and caches
     * it on the module until the out-of-code-block modification count changes. It then feeds the
     * entries to the processor, stopping as soon as the processor returns false.
     */
    public static void processAllFtlFiles(@NotNull final Module module, final FileBasedIndex.ValueProcessor<FtlIndexInfo> processor) {
        Map<VirtualFile, FtlIndexInfo> ftlFiles = CachedValuesManager.getManager(module.getProject()).getCachedValue(module,
                new CachedValueProvider<Map<VirtualFile, FtlIndexInfo>>() {
                    @Nullable
                    @Override
                    public Result<Map<VirtualFile, FtlIndexInfo>> compute() {
                        final Map<VirtualFile, FtlIndexInfo> result = new LinkedHashMap<VirtualFile, FtlIndexInfo>();

                        // The null file argument processes the DATA key's values in every file of
                        // the given scope.
                        FileBasedIndex.getInstance().processValues(FtlFileIndex.NAME, FtlFileIndex.FtlIndexKey.DATA, null,
                                new FileBasedIndex.ValueProcessor<FtlIndexInfo>() {
                                    @Override
                                    public boolean process(VirtualFile file, FtlIndexInfo value) {
                                        result.put(file, value);
                                        return true;
                                    }
                                }, GlobalSearchScope.moduleScope(module));

                        return Result.create(result, PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT);
                    }
                });

        for (Map.Entry<VirtualFile, FtlIndexInfo> entry : ftlFiles.entrySet()) {
            if (!processor.process(entry.getKey(), entry.getValue())) return;
        }
    }

    /**
     * Cuts the name at the first '_' when that underscore is not the first character: "page_en_US"
     * becomes "page", while "_base" stays unchanged.
     */
    private static String removeLocale(String name) {
        int i = name.indexOf('_');
        if (i > 0) {
            name = name.substring(0, i);
        }
        return name;
    }

    /**
     * Each name is parsed as a Java type in the context of the comment; names that fail to parse
     * are skipped silently. asStatic is passed on to the lookup element.
     */
    private static void addInferredTypeItems(PsiComment element, CompletionResultSet result, boolean asStatic,
                                             Collection<String> typeNames) {
        for (String typeName : typeNames) {
            try {
                PsiType psiType = JavaPsiFacade.getInstance(element.getProject()).getElementFactory()
                        .createTypeFromText(typeName, element);
                result.addElement(new FtlPsiTypeCanonicalLookupElement(psiType, asStatic));
            } catch (IncorrectOperationException ignored) {
            }
        }
    }

    /**
     * Infers from every reference to the variable found by the reference search.
     */
    @NotNull
    private static Pair<Collection<String>, Collection<String>> inferVariableType(FtlVariable variable) {
        return inferVariableType(ReferencesSearch.search(variable));
    }

    /**
     * Returns instance and static type names for a variable. If every usage is a plain
     * interpolation, the scalar types are returned. Otherwise, each member access narrows the
     * candidates to classes that declare that member, and each list directive narrows them to
     * collections or arrays of the loop variable's own inferred types. No qualifying usages give
     * two empty sets.
     */
    @NotNull
    public static Pair<Collection<String>, Collection<String>> inferVariableType(final Query<PsiReference> query) {
        // A null Ref means that nothing has constrained the set yet, which differs from an empty
        // set, meaning that no class fits every constraint.
        final Ref<Set<String>> intersection = Ref.create(null);
        final Ref<Set<String>> intersectionStatic = Ref.create(null);
        final Ref<Boolean> onlyScalar = Ref.create(null);
        final List<FtlQualifiedReference> parentReferences = new ArrayList<FtlQualifiedReference>();
        final List<FtlLoopVariable> loopVariables = new ArrayList<FtlLoopVariable>();

        query.forEach(new Processor<PsiReference>() {
            @Override
            public boolean process(PsiReference psiReference) {
                // Only qualified references carry usage information here, so other references are
                // skipped.
                if (!(psiReference instanceof FtlQualifiedReference)) return true;

                FtlQualifiedReference reference = (FtlQualifiedReference) psiReference;
                // onlyScalar becomes TRUE only on the first interpolation usage while it is still
                // null; any other usage sets it to FALSE, and later interpolations leave FALSE
                // unchanged.
                final PsiElement parent = reference.getValidExpression().getParent();
                if (parent instanceof FtlInterpolation) {
                    if (onlyScalar.isNull()) onlyScalar.set(Boolean.TRUE);
                } else {
                    onlyScalar.set(Boolean.FALSE);
                }

                FtlQualifiedReference parentReference = reference.getParentReference();

                // A parent reference with a non-empty name is treated as a member used on the
                // variable and is resolved to classes later.
                if (parentReference != null) {
                    String referenceName = parentReference.getReferenceName();
                    if (StringUtil.isNotEmpty(referenceName)) {
                        parentReferences.add(parentReference);
                    }
                } else if (parent instanceof FtlListDirective) {
                    //noinspection ConstantConditions
                    FtlLoopVariable loopVariable = ((FtlListDirective) parent).getLoopVariable();
                    // When the variable is the source of a list directive, its loop variable's
                    // usages are inferred later; loop variables with blank names are skipped.
                    if (StringUtil.isEmptyOrSpaces(loopVariable.getName())) return true;
                    loopVariables.add(loopVariable);
                }

                return true;
            }
        });

        if (onlyScalar.get() == Boolean.TRUE) {
            return new Pair<Collection<String>, Collection<String>>(
                    Arrays.asList("java.lang.String", "java.util.Date", "java.lang.Number"),
                    Collections.<String>emptyList());
        }

        // Every member access intersects both the instance set and the static set with the classes
        // that declare that member.
        for (FtlQualifiedReference parentReference : parentReferences) {
            Pair<Set<String>, Set<String>> classes = suggestClassesWithMember(parentReference);
            intersect(classes.first, intersection);
            intersect(classes.second, intersectionStatic);
        }
        // The loop variable's instance types are wrapped in both container forms; for example,
        // {a.B} becomes {java.util.Collection<a.B>, a.B[]}. Loops never narrow the static set.
        for (FtlLoopVariable loopVariable : loopVariables) {
            Set<String> types = new THashSet<String>();
            Pair<Collection<String>, Collection<String>> pair = inferVariableType(loopVariable);
            for (String type : pair.first) {
                types.add("java.util.Collection<" + type + ">");
                types.add(type + "[]");
            }
            intersect(types, intersection);
        }

        // A set that was never constrained comes back as an empty set.
        return new Pair<Collection<String>, Collection<String>>(
                intersection.isNull() ? Collections.<String>emptySet() : intersection.get(),
                intersectionStatic.isNull() ? Collections.<String>emptySet() : intersectionStatic.get());
    }

    /**
     * Collects names of classes declaring a member named like the reference, in one set for
     * instance members and one for static members. A call matches only methods. A property access
     * also matches fields and the getter forms; for name, these are getName and isName. Callers
     * must pass a reference with a non-null name.
     */
    public static Pair<Set<String>, Set<String>> suggestClassesWithMember(FtlQualifiedReference reference) {
        final PsiFile file = reference.getElement().getContainingFile();
        String referenceName = reference.getReferenceName();
        assert referenceName != null;

        THashSet<String> classes = new THashSet<String>();
        THashSet<String> classesStatic = new THashSet<String>();
        if (reference.isCall()) {
            CreateFromUsageUtils.addClassesWithMember(referenceName, file, classes, true, false);
            CreateFromUsageUtils.addClassesWithMember(referenceName, file, classesStatic, true, true);
        } else {
            CreateFromUsageUtils.addClassesWithMember(referenceName, file, classes, false, false);
            CreateFromUsageUtils.addClassesWithMember(referenceName, file, classesStatic, false, true);
            String getter = PropertyUtil.suggestGetterName(referenceName, null);
            CreateFromUsageUtils.addClassesWithMember(getter, file, classes, true, false);
            CreateFromUsageUtils.addClassesWithMember(getter, file, classesStatic, true, true);
            String isGetter = PropertyUtil.suggestGetterName(referenceName, PsiType.BOOLEAN);
            CreateFromUsageUtils.addClassesWithMember(isGetter, file, classes, true, false);
            CreateFromUsageUtils.addClassesWithMember(isGetter, file, classesStatic, true, true);

        }

        return new Pair<Set<String>, Set<String>>(classes, classesStatic);
    }

    /**
     * The first call adopts the given set itself as the accumulator, without copying it, and later
     * calls narrow it in place: {A,B,C} followed by {B,C,D} leaves {B,C}.
     */
    private static void intersect(Set<String> classes, Ref<Set<String>> to) {
        if (to.isNull()) {
            to.set(classes);
        } else {
            to.get().retainAll(classes);
        }
    }

    /**
     * Lists a generated path to every other FTL file in the module, inside a file-reference
     * literal.
     */
    private static class AllFtlFilesProvider extends CompletionProvider<CompletionParameters> {
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context,
                                      @NotNull CompletionResultSet _result) {
            // Registered only for basic completion, so this provider works only on the second or
            // later consecutive invocation.
            if (parameters.getCompletionType() == CompletionType.BASIC && parameters.getInvocationCount() < 2) {
                return;
            }

            // stopHere runs before the module check, so other contributors stop even when no
            // module is found.
            _result.stopHere();
            FtlStringLiteral literal = (FtlStringLiteral) parameters.getPosition().getParent();
            Module module = ModuleUtil.findModuleForPsiElement(literal);
            if (module == null) {
                return;
            }

            // The prefix runs from the literal's value start to the caret; a literal text "inc/he
            // starting at 50, with the caret at 57, gives "inc/he".
            int endOffsetInLiteral = parameters.getOffset() - literal.getTextRange().getStartOffset();
            String prefix = literal.getText().substring(literal.getValueStartOffset(), endOffsetInLiteral);

            final CompletionResultSet result = _result.withPrefixMatcher(prefix);

            final PsiFile file = parameters.getOriginalFile();
            // One generator serves every file in this run and produces the path offered for each
            // file, or null for a file that gets no item.
            FtlPathGenerator generator = new FtlPathGenerator(file, module);
            final VirtualFile currentFile = file.getVirtualFile();

            processAllFtlFiles(module, new FileBasedIndex.ValueProcessor<FtlIndexInfo>() {
                public boolean process(VirtualFile file, FtlIndexInfo value) {
                    // The file being edited is not offered as a path to itself.
                    if (currentFile.equals(file)) return true;

                    String best = generator.generatePath(file);
                    if (best != null) {
                        result.addElement(createFileReferenceLookupItem(best));
                    }

                    return true;
                }
            });
        }
    }

}
