<#assign siteName = "Sample">
<header>${siteName}</header>
