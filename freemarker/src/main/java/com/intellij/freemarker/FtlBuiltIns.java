/*
 * Parses a compact table of FreeMarker built-ins into descriptors keyed by name when the class
 * loads. It also maps inferred types to the categories (string, number, sequence, hash, date,
 * boolean, node, any) that select which rows apply. getBuiltIns filters descriptors by name and by
 * the qualifier's categories. FtlBuiltInDescriptor.getType then uses the same categories to choose
 * result types. A null category set stands for an unknown qualifier and lets every built-in match.
 */
package com.intellij.freemarker;

import com.intellij.freemarker.psi.*;
import com.intellij.freemarker.psi.variables.*;
import com.intellij.psi.*;
import java.util.*;

public class FtlBuiltIns {
    /**
     * Each row is the qualifier category, a one-letter result code, then built-in names with
     * optional parenthesized parameters. A backslash at a line's end joins it to the next line, so
     * every logical row survives the split on newlines. The codes are read in
     * FtlBuiltInDescriptor.getType, where '-' matches no case and gives null.
     */
    private static final String TABLE = """
        string S cap_first capitalize chop_linebreaks html js_string json_string lower_case string trim uncap_first \
        upper_case url xml ensure_ends_with(suffix) ensure_starts_with(prefix) keep_after(s) keep_before(s) \
        left_pad(length,pad) remove_beginning(prefix) remove_ending(suffix) replace(old,new) \
        right_pad(length,pad) substring(from,to) truncate(length)
        string N length number index_of(s) last_index_of(s)
        string B boolean contains(s) ends_with(s) matches(regex) starts_with(s)
        string Q word_list split(separator)
        string D date datetime time date(format) datetime(format) time(format)
        string - eval interpret
        number N abs ceiling floor int round
        number S c lower_abc upper_abc string string(format)
        number B is_infinite is_nan
        date S iso_utc string string(format)
        date D date datetime time
        boolean S c string string(true,false)
        sequence N size seq_index_of(value)
        sequence E first last
        sequence T reverse sort sort_by(key)
        sequence B seq_contains(value)
        sequence S join(separator)
        sequence Q chunk(size)
        hash N size
        hash Q keys values
        node X parent root
        node Q ancestors children
        node S node_name node_namespace node_type
        any B has_content is_boolean is_collection is_date is_hash is_macro is_method is_node is_number \
        is_sequence is_string
        any T if_exists
        """;

    /**
     * One descriptor per name, kept in order of first appearance; names listed on several rows,
     * such as string or size, add variants to the same descriptor.
     */
    private static final Map<String, FtlBuiltInDescriptor> BUILT_INS = new LinkedHashMap<>();

    static {
        for (String line : TABLE.split("\n")) {
            String[] words = line.split(" ");
            for (int i = 2; i < words.length; i++) {
                // Splitting on parentheses turns "replace(old,new)" into [replace, old,new], and a
                // bare name into a one-element array.
                String[] nameAndParameters = words[i].split("[()]");
                BUILT_INS.computeIfAbsent(nameAndParameters[0], FtlBuiltInDescriptor::new).myVariants
                        .add(new String[]{words[0], words[1], nameAndParameters.length > 1 ? nameAndParameters[1] : null});
            }
        }
    }

    /**
     * Returns descriptors whose name equals the given one, or every descriptor when name is null.
     * Only those with at least one variant for one of the qualifier's categories are kept.
     */
    public static List<FtlBuiltInDescriptor> getBuiltIns(FtlType qualifierType, String name) {
        Set<String> kinds = getCategories(qualifierType);
        return BUILT_INS.values().stream()
                .filter(descriptor -> name == null || name.equals(descriptor.getName()))
                .filter(descriptor -> descriptor.myVariants.stream().anyMatch(variant -> kinds == null || kinds.contains(variant[0])))
                .toList();
    }

    /**
     * Always includes "any", so the any rows fit every known type; for a String qualifier the
     * result is {any, string}. A component with no category, namely plain java.lang.Object, makes
     * the whole set null, meaning unknown.
     */
    public static Set<String> getCategories(FtlType type) {
        if (type == null) return null;
        Set<String> result = new HashSet<>(Set.of("any"));
        for (FtlType component : FtlPsiUtil.getAllTypeComponents(type, FtlType.class)) {
            String kind = getCategory(component);
            if (kind == null) return null;
            result.add(kind);
        }
        return result;
    }

    /**
     * Checks run in order, so a numeric type counts as number before any Iterable check. Non-PSI
     * types that are not listed here count as hash, and so does a Java class that passes every
     * check, such as an ordinary bean.
     */
    private static String getCategory(FtlType type) {
        if (type instanceof FtlCollectionType) return "sequence";
        if (type instanceof FtlNodeType) return "node";
        if (type instanceof FtlCallableType) return "any";
        if (!(type instanceof FtlPsiType psiType)) return "hash";
        PsiType javaType = psiType.getPsiType();
        if (PsiType.BOOLEAN.equals(javaType) || psiType.isInheritor("java.lang.Boolean")) return "boolean";
        if (psiType.isNumeric()) return "number";
        if (PsiType.CHAR.equals(javaType) || psiType.isInheritor("java.lang.CharSequence")
                || psiType.isInheritor("java.lang.Character")) return "string";
        if (javaType instanceof PsiArrayType || psiType.isInheritor("java.lang.Iterable")) return "sequence";
        if (psiType.isInheritor("java.util.Date")) return "date";
        return "java.lang.Object".equals(javaType.getCanonicalText()) ? null : "hash";
    }
}
