<#-- @ftlvariable name="title" type="java.lang.String" -->
<#include "/common/header.ftl">
<#macro card name>
  <div>${name}</div>
</#macro>
<#assign items = ["a", "b"]>
<#list items as item>
  <@card name=item/>
</#list>
<h1>${title?upper_case}</h1>
<#if title>${title}</#if>
